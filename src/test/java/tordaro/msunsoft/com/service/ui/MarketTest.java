/*
 * Tests the points market screens against the test server: the goods list and its More screen,
 * goods detail, the exchange screen with its address picker, and the list of past exchanges. Each
 * test logs in a new user in setUp, opens screens with Robolectric, and feeds each started intent
 * into the next screen or returns results through receiveResult. Replies arrive off the main
 * thread, so checks poll with waitFor. Some exchanges are made straight through the API so that
 * screens have records to show. The static helpers at the end pull to refresh, page the lists and
 * read text.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tordaro.msunsoft.com.service.AppTestSupport.api;
import static tordaro.msunsoft.com.service.AppTestSupport.loginNewUser;
import static tordaro.msunsoft.com.service.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private String phone;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh account, so points and exchange lists start from that account's
        // state.
        phone = loginNewUser();
    }

    @Test
    public void browsesGoodsWithMyPointsPageByPage() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        TextView myCode = market.findViewById(R.id.Mycode);
        RecyclerView list = market.findViewById(R.id.rec_market);
        // 300 is the point balance shown for the new account; an item count of 11 is ten goods
        // plus one trailing row, which loadNextPage relies on.
        waitFor(() -> "300".equals(myCode.getText().toString()) && list.getAdapter().getItemCount() == 11);
        assertEquals("反光背心", loadNextPage(list));
        // The 11th item's detail shows that item, not one of a fresh first page.
        list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ll_more).performClick();
        MarketInfoActivity info = start(MarketInfoActivity.class, shadowOf(market).getNextStartedActivity());
        waitFor(() -> "反光背心".equals(text(info, R.id.name)));
        // The price is shown as a decimal, 60.0, followed by 积分.
        assertEquals("60.0积分", text(info, R.id.codes));
        // Pull to refresh starts again from the first page.
        SwipeRefreshLayout swipe = market.findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called directly, so the spinner is turned on by hand and the wait needs it
        // off again.
        swipe.setRefreshing(true);
        market.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());

        market.findViewById(R.id.tv_more).performClick();
        MoreMarketActivity more = start(MoreMarketActivity.class, shadowOf(market).getNextStartedActivity());
        RecyclerView moreList = more.findViewById(R.id.rv_more);
        waitFor(() -> moreList.getAdapter().getItemCount() == 11);
        // The More screen pages the same way and reaches the same item at position 10.
        assertEquals("反光背心", loadNextPage(moreList));
    }

    @Test
    public void goodsDetailShowsTheItemsPicturesAndCountsFromOne() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        RecyclerView list = market.findViewById(R.id.rec_market);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_more).performClick();
        Intent detail = shadowOf(market).getNextStartedActivity();
        MarketInfoActivity info = start(MarketInfoActivity.class, detail);
        waitFor(() -> "五常大米 5kg".equals(text(info, R.id.name)));
        ViewGroup banner = info.findViewById(R.id.im_datu);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(1, ((ListView) info.findViewById(R.id.footer)).getAdapter().getCount());
        MarketMessageActivity message = start(MarketMessageActivity.class, detail);
        waitFor(() -> "五常大米 5kg".equals(text(message, R.id.name)));

        info.findViewById(R.id.tv_lijiduihuan).performClick();
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Minus at 1 leaves the count at 1; add then makes it 2, which the exchange intent
        // carries.
        pop.findViewById(R.id.tv_minus).performClick();
        assertEquals("1", ((TextView) pop.findViewById(R.id.tv_number)).getText().toString());
        pop.findViewById(R.id.tv_add).performClick();
        pop.findViewById(R.id.tv_exchange).performClick();
        Intent exchange = shadowOf(info).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals(2, exchange.getIntExtra("number", 0));
        ExchangeActivity ex = start(ExchangeActivity.class, exchange);
        // The total is the number times the price: 2 × 200 = 400, using the price other tests pass
        // for this item.
        assertEquals("400积分", text(ex, R.id.jifen));
    }

    @Test
    public void exchangesGoodsToAnAddressTaken() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        RecyclerView list = market.findViewById(R.id.rec_market);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The exchange button on row 2 opens the exchange screen directly, skipping the detail
        // screen.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_duihuan).performClick();
        ExchangeActivity ex = start(ExchangeActivity.class, shadowOf(market).getNextStartedActivity());
        assertEquals("劳保手套 10双", text(ex, R.id.goodsName));
        ex.findViewById(R.id.ll_address).performClick();
        Intent toAddress = shadowOf(ex).getNextStartedActivity();
        GetGoodsAddressActivity address = start(GetGoodsAddressActivity.class, toAddress);
        address.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择所在位置", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.tv_location).performClick();
        Intent toPlace = shadowOf(address).getNextStartedActivity();
        AddLocationBean place = new AddLocationBean();
        place.setProvince("广东省");
        place.setCity("深圳市");
        place.setArea("南山区");
        place.setAddress("科技园");
        place.setLongitude(113.95);
        place.setLatitude(22.54);
        // The picked place is returned under the extra key tordaro.msunsoft.SLA as a RESULT_OK
        // answer to the intent that the location row started.
        shadowOf(address).receiveResult(toPlace, Activity.RESULT_OK, new Intent().putExtra("tordaro.msunsoft.SLA", place));
        ((EditText) address.findViewById(R.id.et_house)).setText("2栋101");
        ((EditText) address.findViewById(R.id.et_linkman)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone)).setText(phone);
        address.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        OrderInfor taken = (OrderInfor) shadowOf(address).getResultIntent().getSerializableExtra("orderInfo");
        // The address screen returns an OrderInfor whose longitude is a string, so 113.95 compares
        // as "113.95".
        assertEquals("113.95", taken.getLongitude());

        shadowOf(ex).receiveResult(toAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        // The exchange screen joins province, city, area and address with no separators.
        assertEquals("广东省深圳市南山区科技园", text(ex, R.id.tv_add_address));
        ex.findViewById(R.id.tv_query).performClick();
        waitFor(ex::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = myExchanges().get(0).getAsJsonObject();
        assertEquals("张三", record.get("linkman").getAsString());
        assertEquals("2栋101", record.get("house").getAsString());
        // A new account shows 300 points in the first test, so 250 here means the gloves took 50.
        assertEquals(250.0, api("POST", "pay/score/getSelfScore", "{}")
                .getAsJsonObject("data").get("score").getAsDouble(), 0.001);
    }

    @Test
    public void exchangeNeedsAnAddressAndEnoughPoints() throws Exception {
        // With no earlier exchange, this account has no saved address, so the query is refused.
        ExchangeActivity noAddress = start(ExchangeActivity.class, exchangeIntent("1", "五常大米 5kg", 200, 1));
        noAddress.findViewById(R.id.tv_query).performClick();
        waitFor(() -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));

        // An earlier exchange saved its address; the screen shows it and sends it.
        api("POST", "order/goodsChange/add", "{goodsId:'3', goodsNumber:1, province:'广东省', city:'深圳市', area:'南山区',"
                + " address:'科技园', house:'2栋101', linkman:'李四', sex:'男', phone:'" + phone + "'}");
        // Asking for two at 200 each comes to 400 points, more than the 300 a new account shows,
        // so this exchange is refused for points after the address check passes.
        ExchangeActivity ex = start(ExchangeActivity.class, exchangeIntent("1", "五常大米 5kg", 200, 2));
        // The name and phone are joined here with no space, while the order detail screen
        // separates them with one.
        waitFor(() -> ("李四" + phone).equals(text(ex, R.id.tv_usernames)));
        assertEquals("广东省深圳市南山区科技园", text(ex, R.id.tv_add_address));
        ex.findViewById(R.id.tv_query).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
        assertFalse(ex.isFinishing());
        // Only the exchange made through the API is recorded; the refused one added none.
        assertEquals(1, myExchanges().size());
    }

    @Test
    public void listsMyExchangesAndShowsOne() throws Exception {
        api("POST", "order/goodsChange/add", "{goodsId:'4', goodsNumber:2, province:'广东省', city:'深圳市', area:'南山区',"
                + " address:'科技园', house:'2栋101', linkman:'王五', sex:'男', phone:'" + phone + "'}");
        ExchangeListActivity list = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_exchange);
        // The adapter may still be null when the screen opens, so the wait checks for it first.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1
                && "安全帽".equals(text(rows.getChildAt(0), R.id.ex_goodsName)));
        assertEquals("x2", text(rows.getChildAt(0), R.id.ex_amount));
        assertEquals("160", text(rows.getChildAt(0), R.id.ex_heji_amount));
        rows.getChildAt(0).findViewById(R.id.ll_message).performClick();
        DingdanMessageActivity order = start(DingdanMessageActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("王五 " + phone, text(order, R.id.tv_name_phone));
        assertEquals("安全帽", text(order, R.id.tv_goods));
        // The detail's address adds the house number to the same joined string.
        assertEquals("广东省深圳市南山区科技园2栋101", text(order, R.id.tv_address));
        assertEquals("160", text(order, R.id.shijizhifu));
    }

    @Test
    public void refreshWhileTheNextPageLoadsShowsTheFirstPageOnly() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        MoreMarketActivity more = Robolectric.buildActivity(MoreMarketActivity.class).setup().get();
        // Both screens are built first, and then each runs the same scenario in turn.
        for (RecyclerView list : new RecyclerView[]{market.findViewById(R.id.rec_market), more.findViewById(R.id.rv_more)}) {
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            askNextPage(list);
            // The next page's reply is in, not yet handled, when the user pulls to refresh.
            Thread.sleep(500);
            SwipeRefreshLayout swipe = pullToRefresh(list);
            // Eleven rows and a stopped spinner mean the refresh showed only the first page and
            // the pending next page was not appended.
            waitFor(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());
        }
    }

    @Test
    public void refreshEmptiesTheShownListAtOnce() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        MoreMarketActivity more = Robolectric.buildActivity(MoreMarketActivity.class).setup().get();
        for (RecyclerView list : new RecyclerView[]{market.findViewById(R.id.rec_market), more.findViewById(R.id.rv_more)}) {
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            // There is no assertion: the test fails only if scrolling a list whose refresh is
            // still pending throws.
            pullToRefresh(list);
            // The user scrolls before the first page is back.
            list.scrollBy(0, 300);
        }
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        CodeMarketAtivity market = Robolectric.buildActivity(CodeMarketAtivity.class).setup().get();
        MoreMarketActivity more = Robolectric.buildActivity(MoreMarketActivity.class).setup().get();
        for (RecyclerView list : new RecyclerView[]{market.findViewById(R.id.rec_market), more.findViewById(R.id.rv_more)}) {
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            // The unreachable address is set before each pull; finally calls
            // AppTestSupport.server() for each list whether or not the wait passed.
            GlobalVar.httpUrl = "http://127.0.0.1:1/"; // the network is down
            try {
                SwipeRefreshLayout swipe = pullToRefresh(list);
                waitFor(() -> !swipe.isRefreshing());
            } finally {
                AppTestSupport.server();
            }
        }
    }

    @Test
    public void exchangeReloadsItsAddressesOnReturn() throws Exception {
        api("POST", "order/goodsChange/add", "{goodsId:'3', goodsNumber:1, province:'广东省', city:'深圳市', area:'南山区',"
                + " address:'科技园', house:'2栋101', linkman:'李四', sex:'男', phone:'" + phone + "'}");
        ActivityController<ExchangeActivity> controller =
                Robolectric.buildActivity(ExchangeActivity.class, exchangeIntent("1", "五常大米 5kg", 200, 1)).setup();
        ExchangeActivity ex = controller.get();
        // orderInfoOrderList is read straight from the screen, which the shared package allows.
        waitFor(() -> ex.orderInfoOrderList.size() == 1);
        // Another exchange saves a second address; back on this screen the two are listed once each.
        api("POST", "order/goodsChange/add", "{goodsId:'4', goodsNumber:1, province:'广东省', city:'深圳市', area:'福田区',"
                + " address:'华强北', house:'3栋', linkman:'王五', sex:'男', phone:'" + phone + "'}");
        // pause and resume run onPause and onResume; a count of 2 rather than 3 shows the list was
        // reloaded, not appended to.
        controller.pause().resume();
        waitFor(() -> ex.orderInfoOrderList.size() == 2);
    }

    /** Pulls the list's screen to refresh, as its SwipeRefreshLayout does. */
    private static SwipeRefreshLayout pullToRefresh(RecyclerView list) {
        // The list's parent must be the SwipeRefreshLayout and its context must be an activity
        // implementing OnRefreshListener; otherwise the casts throw ClassCastException. Turning
        // the spinner on first lets callers wait for the screen to turn it off.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list.getContext()).onRefresh();
        return swipe;
    }

    /** Flings to the list's end and stops there, which asks for the next page at once. */
    private static void askNextPage(RecyclerView list) {
        // A short smooth scroll, a jump of 3000 pixels and stopScroll leave the list at rest at
        // its end.
        list.smoothScrollBy(0, 10);
        list.scrollBy(0, 3000);
        list.stopScroll();
    }

    /** Scrolls to the list's end, waits for the next page and returns the name of its first item. */
    private static String loadNextPage(RecyclerView list) throws Exception {
        int before = list.getAdapter().getItemCount();
        // Two seconds of main-looper time let the smooth scroll reach the last row, which asks for
        // the next page.
        list.smoothScrollToPosition(before - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() > before);
        // Scrolling back and idling lays out the row at before - 1 so that its view holder is not
        // null; with 11 rows before the load, that is position 10.
        list.scrollToPosition(before - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(before - 1).itemView, R.id.goodsName);
    }

    private static com.google.gson.JsonArray myExchanges() throws Exception {
        // Only page 1, of up to 10 records, is read, which is enough for the few exchanges these
        // tests make.
        return api("POST", "order/goodsChange/query/my?pageNum=1&pageSize=10", "{}")
                .getAsJsonObject("data").getAsJsonArray("records");
    }

    private static Intent exchangeIntent(String id, String name, double integral, int number) {
        // integral goes in as a double and number as an int; Android returns the default value
        // when an extra is read as another type.
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("integral", integral)
                .putExtra("number", number);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload is for rows inside a list, where a view rather than the activity holds the
     * text.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
