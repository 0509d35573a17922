/*
 * Robolectric tests of the worker side of order grabbing: the grab home with its figures and
 * entries, the open-order list with sorting, bidding and paged loading, and the order detail with
 * its files. Before each test a new user logs in and the device location is fixed. Orders are
 * posted over the API with addresses carrying this instance's unique tag, so their rows can be
 * told apart from other open orders on the server. Expected row counts come from the open-order
 * query, capped at a first page of 10. Rows are read by binding them through the adapter rather
 * than from laid-out children.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.jzvd.JzvdStd;
import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.baiduai.FaceHomeDelectActivity;
import tordaro.msunsoft.com.service.ui.LoginActivity;
import tordaro.msunsoft.com.service.ui.MineActivity;
import tordaro.msunsoft.com.service.ui.ScoreActivity;
import tordaro.msunsoft.com.service.ui.VideoplayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabTest {
    /** Marks this test's orders, whose addresses are shown as "位置：" + address. */
    private final String tag = "测试路" + System.nanoTime() + "号";

    @Before
    public void employer() throws Exception {
        AppTestSupport.loginNewUser();
        // These match the base longitude and latitude used in postUnpaid, so an order posted
        // kmNorth km north lies about that far from the device.
        GlobalVar.longitude = "116.40";
        GlobalVar.latitude = "39.90";
    }

    /** Posts a one-worker carpentry order as the logged-in user, pays it and returns its id. */
    private String post(int n, double salary, double kmNorth, String files) throws Exception {
        // The order is confirmed through TestHooks right after posting, so it joins the open list
        // that workers see.
        String id = postUnpaid(n, salary, kmNorth, files);
        TestHooks.confirmOrder(AppTestSupport.server(), id);
        return id;
    }

    private String postUnpaid(int n, double salary, double kmNorth, String files) throws Exception {
        // kmNorth becomes latitude at about 111 km per degree, so 3 km gives 39.90 + 3/111 ≈
        // 39.927. The address is the tag followed by n. files is pasted raw into the JSON array,
        // so callers pass ready-made objects or "".
        return AppTestSupport.api("POST", "order/orderBuildPerson/add", "{\"orderType\":\"BUILD_PERSON_MUGONG\",\"salary\":"
                + salary + ",\"numberOfPeople\":1,\"address\":\"" + tag + n + "\",\"skillGrade\":\"Z\",\"longitude\":116.40,"
                + "\"latitude\":" + (39.90 + kmNorth / 111) + ",\"files\":[" + files + "]}").getAsJsonObject("data").get("id").getAsString();
    }

    private static int openCount() throws Exception {
        // Fetches up to 1000 waiting orders in one page and counts them, giving the total open on
        // the server at that moment.
        return AppTestSupport.api("POST", "order/viewOrderWait/query?pageNum=0&pageSize=1000", "{}").getAsJsonArray("data").size();
    }

    /** Row i of a list as its adapter draws it. */
    private static View row(RecyclerView list, int i) {
        // A new holder is created and bound on each call, so the row reflects the adapter's
        // current data even for positions that are not laid out on screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Texts of one view of every order row (the last row is the load-more footer). */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Stops one short of the item count so the footer is left out.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) texts.add(text(row(list, i), id));
        return texts;
    }

    private static String footer(RecyclerView list) {
        // The footer's item view is itself the TextView.
        return ((TextView) row(list, list.getAdapter().getItemCount() - 1)).getText().toString();
    }

    private static double salary(String s) {
        return Double.parseDouble(s);
    }

    /** "距您:2.50公里" or "850.00米" in metres. */
    private static double metres(String s) {
        // Strips the prefix, then scales kilometres: "距您:2.50公里" gives 2500 and "850.00米" gives
        // 850.
        String v = s.replace("距您:", "");
        return v.endsWith("公里") ? Double.parseDouble(v.replace("公里", "")) * 1000 : Double.parseDouble(v.replace("米", ""));
    }

    private static boolean ordered(List<String> texts, boolean salary, boolean up) {
        // Compares only neighbouring pairs. With up true any drop fails, and with up false any
        // rise fails; lists of zero or one entry pass. Salaries 100, 200, 200 pass as rising,
        // while 300, 100 fail.
        for (int i = 1; i < texts.size(); i++) {
            double a = salary ? salary(texts.get(i - 1)) : metres(texts.get(i - 1));
            double b = salary ? salary(texts.get(i)) : metres(texts.get(i));
            if (up ? a > b : a < b) return false;
        }
        return true;
    }

    private int mine(List<String> firsts) {
        int n = 0;
        // A row belongs to this test when its address text contains the tag.
        for (String s : firsts) if (s.contains(tag)) n++;
        return n;
    }

    private static void choose(Activity a, int tab, int entry, String label) {
        a.findViewById(tab).performClick();
        // The popup that tab opens is found as the application's latest popup window. The entry's
        // label is checked before it is clicked.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(label, text(pop, entry));
        pop.findViewById(entry).performClick();
    }

    @Test
    public void homeShowsFiguresAndLeadsOn() throws Exception {
        // Both orders are posted by the employer from @Before. A second new user then bids on both
        // and finishes a, so one of its two taken orders is done.
        String a = post(1, 100, 0, ""), b = post(2, 100, 0, "");
        AppTestSupport.loginNewUser();
        for (String id : new String[]{a, b})
            AppTestSupport.api("POST", "order/common/worker/bid", "{\"orderId\":\"" + id + "\",\"orderType\":\"BUILD_PERSON_MUGONG\"}");
        AppTestSupport.api("POST", "order/common/worker/finish", "{\"orderId\":\"" + a + "\"}");

        GotoOrderActivity home = Robolectric.buildActivity(GotoOrderActivity.class).setup().get();
        // One finished order out of two taken gives 50.00%. The wait covers the home's
        // asynchronous load.
        AppTestSupport.waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_finish).equals("50.00%"));
        assertEquals("2.0", ((TextView) home.findViewById(R.id.todayGet)).getText().toString());
        assertEquals("5.0", ((TextView) home.findViewById(R.id.myscore)).getText().toString());

        // ids and screens are parallel, and each click must start the class at the same index. The
        // two home entries both lead to MineActivity.
        int[] ids = {R.id.im_home, R.id.ll_home, R.id.today_steam, R.id.ll_cords, R.id.im_scan, R.id.ll_order, R.id.Grabsheet};
        Class<?>[] screens = {MineActivity.class, MineActivity.class, TodayStreamActivity.class, ScoreActivity.class,
                FaceHomeDelectActivity.class, MyOrderActivity.class, GrabSheetActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Logged out, every entry but the two home ones asks to log in first.
        GlobalVar.access_token = "";
        // Starts at index 2 to skip the two home entries. Each remaining entry starts nothing and
        // shows a prompt, which is dismissed so the next click's dialog is the latest one.
        for (int i = 2; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        home.findViewById(R.id.Grabsheet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedHomeTakesNoMoreLocationFixes() {
        // latitude is blanked, then the home is created and destroyed, and pending main-thread
        // work is run. It stays empty only if nothing writes a location fix after destroy.
        GlobalVar.latitude = "";
        Robolectric.buildActivity(GotoOrderActivity.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", GlobalVar.latitude);
    }

    @Test
    public void listSortsAndBidsWithoutRepeatingRows() throws Exception {
        // Salary and distance are set to disagree with posting order. Newest first gives 3, 2, 1;
        // price rising gives 2, 3, 1 (100, 200, 300); distance far to near gives 1, 3, 2 (5, 3, 1
        // km).
        post(1, 300, 5, "");
        post(2, 100, 1, "");
        post(3, 200, 3, "");
        // Never confirmed, so it is left out of the list, and a direct bid on it is refused at the
        // end.
        String unpaid = postUnpaid(4, 400, 0, "");
        AppTestSupport.loginNewUser();
        ActivityController<GrabSheetActivity> controller = Robolectric.buildActivity(GrabSheetActivity.class).setup();
        GrabSheetActivity grab = controller.get();
        RecyclerView list = grab.findViewById(R.id.rc_my_grab);
        // One page holds at most 10 rows plus the footer, so the expected count is the open total
        // capped at 10.
        int shown = Math.min(10, openCount());
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() - 1 == shown);
        // Newest first: the three orders paid last; the unpaid one is not offered.
        assertEquals("位置：" + tag + "3", text(row(list, 0), R.id.tv_first));
        assertEquals("木工", text(row(list, 0), R.id.tv_title));
        assertEquals("类型：壮工", text(row(list, 0), R.id.tv_third));
        assertEquals("200.0", text(row(list, 0), R.id.tv_salary));

        choose(grab, R.id.tv_size, R.id.tv_one, "价格由低到高");
        // The list is refilled asynchronously after each choice, so the wait checks both the row
        // count and the order.
        AppTestSupport.waitFor(() -> column(list, R.id.tv_salary).size() == shown && ordered(column(list, R.id.tv_salary), true, true));
        choose(grab, R.id.tv_distance, R.id.tv_two, "距离由远到近");
        AppTestSupport.waitFor(() -> column(list, R.id.tv_distance).size() == shown && ordered(column(list, R.id.tv_distance), false, false));
        // After far-to-near is chosen, the distance popup's first entry is expected to read the
        // opposite order.
        assertEquals("距离由近到远", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_one));

        // Pausing and resuming reloads the list, which must come back newest first with the same
        // row count and no repeated rows.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> text(row(list, 0), R.id.tv_first).equals("位置：" + tag + "3"));
        assertEquals(shown, list.getAdapter().getItemCount() - 1);

        row(list, 0).findViewById(R.id.btn_rob_order).performClick();
        AppTestSupport.waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        // left is read from the server again after the bid, because other open orders also count
        // toward the first page.
        int left = Math.min(10, openCount());
        AppTestSupport.waitFor(() -> !text(row(list, 0), R.id.tv_first).equals("位置：" + tag + "3"));
        assertEquals(left, list.getAdapter().getItemCount() - 1);
        // Of this test's three listed orders one was just taken, so two tagged rows remain.
        assertEquals(2, mine(column(list, R.id.tv_first)));
        assertEquals("订单尚未支付", AppTestSupport.api("POST", "order/common/worker/bid",
                "{\"orderId\":\"" + unpaid + "\"}").get("msg").getAsString());
    }

    @Test
    public void loadMoreKeepsSortUntilNoMore() throws Exception {
        // 37 leaves 1 mod 12, so (i * 37) % 12 equals i % 12: orders 1 to 11 cost 101 to 111, and
        // order 12 costs 100.
        for (int i = 1; i <= 12; i++) post(i, 100 + (i * 37) % 12, 0, "");
        AppTestSupport.loginNewUser();
        GrabSheetActivity grab = Robolectric.buildActivity(GrabSheetActivity.class).setup().get();
        RecyclerView list = grab.findViewById(R.id.rc_my_grab);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        choose(grab, R.id.tv_size, R.id.tv_one, "价格由低到高");
        AppTestSupport.waitFor(() -> ordered(column(list, R.id.tv_salary), true, true));
        int open = openCount();
        // At most 20 scrolls are made. Each one triggers a page load and is given a second of
        // looper time plus 300 ms of real time for the reply, until the footer reports no more.
        for (int i = 0; i < 20 && !footer(list).equals("没有更多了"); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long until = System.currentTimeMillis() + 300;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        }
        assertEquals("没有更多了", footer(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> firsts = column(list, R.id.tv_first);
        // Every open order is listed: the size matches the server total. Since the de-duplicated
        // tagged count is still 12, none of this test's orders is missing or repeated.
        assertEquals(open, firsts.size());
        assertEquals(12, mine(firsts));
        assertEquals(12, mine(new ArrayList<>(new HashSet<>(firsts))));
        // The price order must hold across all pages, not only within the first.
        assertTrue(ordered(column(list, R.id.tv_salary), true, true));
    }

    /** Scrolls to the footer and gives the load-more it starts time to be answered. */
    private static void scrollDown(RecyclerView list) throws Exception {
        // smoothScrollToPosition only starts the scroll, and idling the looper for a second lets
        // it reach the footer and fire the load.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long until = System.currentTimeMillis() + 300;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void failedLoadMoreResetsFooterAndSkipsNoPage() throws Exception {
        for (int i = 1; i <= 12; i++) post(i, 100, 0, "");
        AppTestSupport.loginNewUser();
        GrabSheetActivity grab = Robolectric.buildActivity(GrabSheetActivity.class).setup().get();
        RecyclerView list = grab.findViewById(R.id.rc_my_grab);
        // 11 is ten rows plus the footer, and the first page is full because this test posted 12.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        int open = openCount();
        // Nothing listens there, so the next page's request fails.
        GlobalVar.httpUrl = "http://127.0.0.1:1/";
        scrollDown(list);
        // After the failed request the footer is reset rather than left loading, so a later scroll
        // can ask for the same page again.
        assertEquals("加载完成", footer(list));
        AppTestSupport.server();
        // Returning to the top first makes the next scroll to the footer start a new load.
        list.scrollToPosition(0);
        for (int i = 0; i < 20 && !footer(list).equals("没有更多了"); i++) scrollDown(list);
        List<String> firsts = column(list, R.id.tv_first);
        // Equal sizes show that the page which failed was loaded later and that no page was
        // skipped or loaded twice.
        assertEquals(open, firsts.size());
        assertEquals(12, mine(new ArrayList<>(new HashSet<>(firsts))));
    }

    @Test
    public void detailShowsFilesAndBids() throws Exception {
        String image = AppTestSupport.server().baseUrl() + "img/rice.png";
        String thumb = AppTestSupport.server().baseUrl() + "img/oil.png";
        String video = AppTestSupport.server().baseUrl() + "files/clip.mp4";
        // Two file entries: a plain image, and a video whose remarks field carries the thumbnail
        // URL.
        post(1, 260, 0, "{\"fileUrl\":\"" + image + "\"},{\"fileUrl\":\"" + video + "\",\"remarks\":\"" + thumb + "\"}");
        AppTestSupport.loginNewUser();
        GrabSheetActivity grab = Robolectric.buildActivity(GrabSheetActivity.class).setup().get();
        RecyclerView list = grab.findViewById(R.id.rc_my_grab);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        row(list, 0).findViewById(R.id.tv_go_detail).performClick();
        Intent toDetail = shadowOf(grab).getNextStartedActivity();

        GrabActivity detail = Robolectric.buildActivity(GrabActivity.class, toDetail).setup().get();
        assertEquals("木工", text(detail.getWindow().getDecorView(), R.id.tv_zero));
        assertEquals("类型：壮工", ((TextView) detail.findViewById(R.id.tv_third)).getText().toString());
        assertEquals("260.0", ((TextView) detail.findViewById(R.id.tv_sum)).getText().toString());
        RecyclerView files = detail.findViewById(R.id.recycler_view);
        // The file list is filled asynchronously, so the wait lasts until both entries are there.
        AppTestSupport.waitFor(() -> files.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_photo).getVisibility());

        row(files, 0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // The image opens the picture viewer at position 0 with its URL first in the list; the
        // video opens VideoplayerActivity with the thumbnail as url_image.
        assertEquals(0, viewer.getIntExtra("com.SuperKotlin.pictureviewer.POSITION", -1));
        assertEquals(image, viewer.getStringArrayListExtra("com.SuperKotlin.pictureviewer.URLS").get(0));
        row(files, 1).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoplayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(thumb, player.getStringExtra("url_image"));
        VideoplayerActivity playing = Robolectric.buildActivity(VideoplayerActivity.class, player).setup().get();
        JzvdStd jz = playing.findViewById(R.id.videoplayer);
        assertEquals(video, jz.getCurrentUrl());
        assertEquals("视频查看", jz.titleTextView.getText().toString());

        detail.findViewById(R.id.btn_grab).performClick();
        // The grab button is hidden once the bid succeeds, which signals that the reply has
        // arrived.
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.btn_grab).getVisibility() == View.GONE);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        JsonObject mine = AppTestSupport.api("POST", "order/common/worker/query?pageNum=1&pageSize=30", "{\"orderState\":\"\"}");
        // The worker's own order query then holds exactly the one grabbed order.
        assertEquals(1, mine.getAsJsonObject("data").getAsJsonArray("records").size());

        // The same order again is refused with the server's reason.
        GrabActivity again = Robolectric.buildActivity(GrabActivity.class, toDetail).setup().get();
        again.findViewById(R.id.btn_grab).performClick();
        // String.valueOf turns a missing toast into "null", so polling never throws while no toast
        // is showing.
        AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("抢单失败，"));
        assertEquals("抢单失败，您已抢过该订单", ShadowToast.getTextOfLatestToast());
    }
}
