/*
 * Robolectric tests of the worker's My orders screen against the test server. The helpers let an
 * employer post and confirm an order that a worker then takes, read the worker's stored record of
 * that order back through the query API, and wait for the RecyclerView to settle after each
 * reload. The tests click row buttons, answer the confirm dialog, and check both the server state
 * and the rebuilt rows. Each reload installs a new adapter, so every step passes the adapter it
 * saw before and waits for a different one.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * Order body template whose single %s takes the server base URL, so the photo entry becomes an
     * absolute URL on the test server; numeric values such as salary 300 come back from the app as
     * doubles.
     */
    static final String ORDER = "{\"orderType\":\"BUILD_PERSON_MUGONG\",\"salary\":300,\"numberOfPeople\":1,"
            + "\"address\":\"朝阳区建国路1号\",\"linkman\":\"王先生\",\"phone\":\"13900000001\",\"skillGrade\":\"Z\","
            + "\"workBegin\":\"2026-12-18\",\"workEnd\":\"2026-12-20\",\"oneDayBegin\":\"08:00:00\","
            + "\"oneDayEnd\":\"17:30:00\",\"describeText\":\"铺地板\",\"files\":[{\"fileUrl\":\"%simg/floor.png\"}]}";

    /** The employer posts an order and the worker takes it; the worker stays logged in. */
    static String takenOrder(String employer, String worker) throws Exception {
        // Switches sessions: the employer posts, then the worker bids, and the worker's session is
        // the one left for the caller.
        AppTestSupport.login(employer, "secret1");
        String id = AppTestSupport.api("POST", "order/orderBuildPerson/add",
                String.format(ORDER, AppTestSupport.server().baseUrl())).getAsJsonObject("data").get("id").getAsString();
        // The order is confirmed through the test hook before the bid is sent.
        TestHooks.confirmOrder(AppTestSupport.server(), id);
        AppTestSupport.login(worker, "secret1");
        AppTestSupport.api("POST", "order/common/worker/bid", "{\"orderId\":\"" + id + "\",\"orderType\":\"BUILD_PERSON_MUGONG\"}");
        return id;
    }

    /** The logged-in worker's own record of the order (workerInfo), as the server keeps it. */
    static JsonObject bid(String orderId) throws Exception {
        // Reads only the first page of at most 30 records with an empty state filter, so the order
        // must be among them.
        for (JsonElement row : AppTestSupport.api("POST", "order/common/worker/query?pageNum=1&pageSize=30",
                "{\"orderState\":\"\"}").getAsJsonObject("data").getAsJsonArray("records"))
            if (row.getAsJsonObject().getAsJsonObject("orderInfo").get("id").getAsString().equals(orderId))
                return row.getAsJsonObject().getAsJsonObject("workerInfo");
        // Reached only when no row's orderInfo id matches; the message carries the id that was
        // searched for.
        throw new AssertionError(orderId);
    }

    static MyOrderActivity openMyOrders() throws Exception {
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Passing null accepts the first adapter the screen installs.
        waitForRows(a, null);
        return a;
    }

    /** Waits until the list holds an adapter other than old, with every row laid out. */
    static RecyclerView waitForRows(Activity a, RecyclerView.Adapter<?> old) throws Exception {
        RecyclerView list = a.findViewById(R.id.rc_my_order);
        // Comparing by identity with old skips a stale adapter from before a reload. Requiring the
        // child count to equal the item count makes sure getChildAt works for every index the
        // tests use.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old
                && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    static View row(Activity a, int i, int id) {
        return ((RecyclerView) a.findViewById(R.id.rc_my_order)).getChildAt(i).findViewById(id);
    }

    static String text(Activity a, int i, int id) {
        return ((TextView) row(a, i, id)).getText().toString();
    }

    static void answerDialog(int button) {
        // Clicks the button with that id in the newest dialog's decor view, so it must be called
        // right after the click that opens the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().getDecorView().findViewById(button).performClick();
    }

    @Test
    public void giveUpAndFinishTakenOrdersAfterConfirming() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        // Both orders go from the same employer to the same worker; the assertions below show the
        // newer one in row 0 and the older one in row 1.
        String older = takenOrder(employer, worker), newer = takenOrder(employer, worker);
        MyOrderActivity a = openMyOrders();
        RecyclerView list = a.findViewById(R.id.rc_my_order);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("放弃订单", text(a, 0, R.id.tv_give));
        assertEquals("完成工作", text(a, 0, R.id.tv_item_finish));

        // Cancelling the give-up dialog closes it and leaves the order in state GET on the server.
        row(a, 0, R.id.tv_give).performClick();
        answerDialog(R.id.btn_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("GET", bid(newer).get("orderState").getAsString());

        RecyclerView.Adapter<?> before = list.getAdapter();
        row(a, 0, R.id.tv_give).performClick();
        // Confirming gives up the newer order. Its row then offers the detail label in place of
        // give-up and hides the finish button.
        answerDialog(R.id.btn_comfirm);
        waitForRows(a, before);
        assertEquals("GIVE_UP", bid(newer).get("orderState").getAsString());
        assertEquals("查看详情", text(a, 0, R.id.tv_give));
        assertEquals(View.GONE, row(a, 0, R.id.tv_item_finish).getVisibility());

        before = list.getAdapter();
        // Finishing the older order in row 1 moves it to FINISH.
        row(a, 1, R.id.tv_item_finish).performClick();
        answerDialog(R.id.btn_comfirm);
        waitForRows(a, before);
        assertEquals("FINISH", bid(older).get("orderState").getAsString());

        before = list.getAdapter();
        // The finished tab reloads with just one row, because the other order was given up and
        // only the finished one is listed.
        a.findViewById(R.id.tv_finish).performClick();
        waitForRows(a, before);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("已完成", text(a, 0, R.id.tv_state));
    }

    @Test
    public void finishedRowOpensDetailAndComplaintAndReloadsAfterEvaluation() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        String id = takenOrder(employer, worker);
        // The worker finishes the order through the API, so the screen opens with that row already
        // in the finished state.
        AppTestSupport.api("POST", "order/common/worker/finish", "{\"orderId\":\"" + id + "\"}");
        MyOrderActivity a = openMyOrders();
        RecyclerView list = a.findViewById(R.id.rc_my_order);
        ShadowActivity shadow = shadowOf(a);

        // On a finished row the finish button opens the complaint screen for this order id.
        row(a, 0, R.id.tv_item_finish).performClick();
        Intent complaint = shadow.getNextStartedActivity();
        assertEquals(ComPlainActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(id, complaint.getStringExtra("id"));

        // Switching to the evaluation tab reloads the list; row 0 then starts the detail for a
        // result and passes states "N" along with FINISH.
        a.findViewById(R.id.tv_commnet).performClick();
        waitForRows(a, list.getAdapter());
        row(a, 0, R.id.tv_give).performClick();
        ShadowActivity.IntentForResult detail = shadow.getNextStartedActivityForResult();
        assertEquals(OrderMessageActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("FINISH", detail.intent.getStringExtra("orderstates"));
        assertEquals("N", detail.intent.getStringExtra("states"));

        // Evaluated elsewhere: the detail screen hands back RESULT_OK and the tab reloads without it.
        AppTestSupport.api("POST", "order/common/worker/evaluate", "{\"orderId\":\"" + id + "\",\"startToEmployer\":5}");
        shadow.receiveResult(detail.intent, Activity.RESULT_OK, null);
        // Once the evaluated order has dropped out, the reload finds no rows and hides the list.
        AppTestSupport.waitFor(() -> list.getVisibility() == View.GONE);
    }
}
