/*
 * Robolectric tests of the employer's waybill list, its row actions and its detail screen, run
 * through AppTestSupport's API calls. Orders are created over the API and marked paid with
 * TestHooks. BillActivity is then opened, and the tests wait until a new adapter has laid out
 * every row before reading row views by position. Clicking a row's state button opens a prompt,
 * and confirming it reloads the list. The order's state on the server is then read back through
 * the employer query to check what the click did.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;
import tordaro.msunsoft.com.service.ui.home.FormsTest;
import tordaro.msunsoft.com.service.ui.home.MainActivity;
import tordaro.msunsoft.com.service.ui.home.OrderPay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** Posts an order as the logged-in employer, pays it and returns its id. */
    private static String post(String type, String grade) throws Exception {
        // The id is taken from data.id of the add reply. Salary 200, two workers, the address and
        // the start date are fixed, and only type and grade vary.
        String id = AppTestSupport.api("POST", "order/orderBuildPerson/add", "{\"orderType\":\"" + type + "\",\"salary\":200,"
                + "\"numberOfPeople\":2,\"address\":\"工地\",\"skillGrade\":\"" + grade + "\",\"workBegin\":\"2030-01-02\"}")
                .getAsJsonObject("data").get("id").getAsString();
        // Confirming through the hook moves the order past payment, so the list shows it as
        // waiting for a worker, unlike the unpaid order in aPostedOrderWaitsForItsPayment.
        TestHooks.confirmOrder(AppTestSupport.server(), id);
        return id;
    }

    private static String state(String id) throws Exception {
        // Walks every record of an employer query with an empty state filter and returns
        // orderInfo.orderState for the matching id. An id missing from the reply fails the test,
        // with the id as the message.
        for (com.google.gson.JsonElement row : AppTestSupport.api("POST", "order/common/employer/query", "{\"orderState\":\"\"}")
                .getAsJsonObject("data").getAsJsonArray("records")) {
            JsonObject info = row.getAsJsonObject().getAsJsonObject("orderInfo");
            if (info.get("id").getAsString().equals(id)) return info.get("orderState").getAsString();
        }
        throw new AssertionError(id);
    }

    private static RecyclerView waitForRows(BillActivity a, RecyclerView.Adapter<?> old) throws Exception {
        RecyclerView list = a.findViewById(R.id.rc_my_bill);
        // Requiring an adapter other than old tells a reload apart from the list already shown.
        // Requiring childCount to equal itemCount ensures every position has a laid-out child for
        // getChildAt.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old
                && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static View row(BillActivity a, int i, int id) {
        // Reads from laid-out children, so i must be a position that waitForRows has seen laid
        // out.
        return ((RecyclerView) a.findViewById(R.id.rc_my_bill)).getChildAt(i).findViewById(id);
    }

    /** Clicks the row's state button and answers the prompt it opens; returns the prompt's text. */
    private static String confirm(BillActivity a, int i) throws Exception {
        // The adapter is captured before the click, so the wait below ends only once the list has
        // been rebuilt after the confirm.
        RecyclerView.Adapter<?> before = ((RecyclerView) a.findViewById(R.id.rc_my_bill)).getAdapter();
        row(a, i, R.id.tv_daizhifu).performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String text = ((TextView) prompt.findViewById(R.id.dialog_edit)).getText().toString();
        prompt.findViewById(R.id.btn_comfirm).performClick();
        waitForRows(a, before);
        return text;
    }

    @Test
    public void waybillsCloseFinishAndComplain() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        AppTestSupport.login(employer, "secret1");
        // Both orders belong to the employer. The worker bids only on porter, so open stays
        // untaken.
        String porter = post("BUILD_PERSON_BANYUNGONG", "Z"), open = post("BUILD_PERSON_MUGONG", "J");
        AppTestSupport.login(worker, "secret1");
        AppTestSupport.api("POST", "order/common/worker/bid", "{\"orderId\":\"" + porter + "\"}");
        AppTestSupport.login(employer, "secret1");
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        waitForRows(a, null);
        // Row 0 is open, the newer and untaken order, and row 1 is the taken porter order.
        assertEquals("待接单", ((TextView) row(a, 0, R.id.tv_state)).getText().toString());
        assertEquals("确认完成", ((TextView) row(a, 1, R.id.tv_daizhifu)).getText().toString());

        // CREATED asks to close; a taken porter's order asks to confirm it is done.
        assertEquals("项目尚未完成，您是否确认关闭当前订单？", confirm(a, 0));
        assertEquals("CLOSED", state(open));
        assertEquals("确认完成项目？", confirm(a, 1));
        assertEquals("FINISH", state(porter));

        // Once porter is finished, its tv_pay is shown, and here it starts the complaint screen
        // with the order id as the extra.
        assertEquals(View.VISIBLE, row(a, 1, R.id.tv_pay).getVisibility());
        row(a, 1, R.id.tv_pay).performClick();
        Intent complaint = shadowOf(a).getNextStartedActivity();
        assertEquals(ComPlainActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(porter, complaint.getStringExtra("id"));
    }

    @Test
    public void aPostedOrderWaitsForItsPayment() throws Exception {
        AppTestSupport.loginNewUser();
        // The form-posted cleaning order is never confirmed, so it stays unpaid.
        String id = FormsTest.postCleaningOrder(Robolectric.buildActivity(MainActivity.class).setup().get()).getStringExtra("id");
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        RecyclerView list = waitForRows(a, null);
        // tv_ing switches the list's filter. The wait is given the adapter shown before the click,
        // so it ends only on the reloaded list.
        a.findViewById(R.id.tv_ing).performClick();
        waitForRows(a, list.getAdapter());
        assertEquals("待支付", ((TextView) row(a, 0, R.id.tv_state)).getText().toString());
        assertEquals("去支付", ((TextView) row(a, 0, R.id.tv_daizhifu)).getText().toString());

        // 去支付 opens payment with everything OrderPay reads; billing answers unpaid.
        row(a, 0, R.id.tv_daizhifu).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("id"));
        assertEquals("HOME_CLEAN_APPLIANCE", pay.getStringExtra("orderType"));
        // The salary travels as the string form of a double, hence "150.0" and not "150".
        assertEquals("150.0", pay.getStringExtra("salary"));
        OrderPay paying = Robolectric.buildActivity(OrderPay.class, pay).setup().get();
        paying.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the order at NEED_PAY on the server.
        assertEquals("NEED_PAY", state(id));
    }

    @Test
    public void waybillDetailShowsTheOrder() throws Exception {
        AppTestSupport.loginNewUser();
        String id = post("BUILD_PERSON_BANYUNGONG", "Z");
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        waitForRows(a, null);
        row(a, 0, R.id.ll_message).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(id, detail.getStringExtra("id"));
        BillMessageActivity m = Robolectric.buildActivity(BillMessageActivity.class, detail).setup().get();
        TextView people = m.findViewById(R.id.xuqiurenshu);
        // The fields fill in only when the detail request returns, so a non-empty people count
        // marks the end of loading.
        AppTestSupport.waitFor(() -> people.getText().length() > 0);
        assertEquals("2", people.getText().toString());
        assertEquals("类型：壮工", ((TextView) m.findViewById(R.id.tv_third)).getText().toString());
        assertEquals("时间：2030-01-02前完工", ((TextView) m.findViewById(R.id.tv_second)).getText().toString());

        // A 水/电 project is due by the end date its form asks for.
        String project = AppTestSupport.api("POST", "order/orderBuildProject/add", "{\"orderType\":\"BUILD_PROJECT_DIAN\","
                + "\"salary\":3000,\"numberOfPeople\":1,\"address\":\"工地\",\"workEnd\":\"2030-02-01\"}")
                .getAsJsonObject("data").get("id").getAsString();
        // The project detail is opened straight from a hand-built intent carrying id and
        // orderType, without the list, and its due date comes from workEnd.
        BillMessageActivity p = Robolectric.buildActivity(BillMessageActivity.class,
                new Intent().putExtra("id", project).putExtra("orderType", "BUILD_PROJECT_DIAN")).setup().get();
        TextView due = p.findViewById(R.id.tv_second);
        AppTestSupport.waitFor(() -> due.getText().toString().startsWith("时间："));
        assertEquals("时间：2030-02-01前完工", due.getText().toString());
    }
}
