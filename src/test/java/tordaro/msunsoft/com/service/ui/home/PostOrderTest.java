/*
 * Posts building-work orders through the second home tab and checks both the stored order and the
 * payment screen. Each test logs in and opens MainActivity. The work-type picker the form starts
 * is built from that start intent, filled, confirmed, and its result returned to the home screen.
 * An address result is then injected and the order submitted. The last two tests start OrderPay
 * directly to follow its payment choices.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.GetGoodsAddressActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostOrderTest {
    /**
     * Kept so a test can tear the home screen down while an order request is still in flight.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void openHome() throws Exception {
        HomeTest.setPlace();
        AppTestSupport.loginNewUser();
        // Login happens before the screen is built, so the forms reach their field checks instead
        // of the login prompt.
        home = HomeTest.open(controller = Robolectric.buildActivity(MainActivity.class), null);
    }

    @After
    public void clear() {
        HomeTest.clearPlace();
        GlobalVar.access_token = "";
    }

    /** Clicks the fragment's work field and opens the picker it starts, as the system would. */
    private <T extends Activity> T openPicker(View form, Class<T> picker) {
        form.findViewById(R.id.tv_type_of_work_edit).performClick();
        // Only peeked: returnResult later takes this same intent off the queue to route the
        // picker's result back, so the two helpers must run in that order.
        Intent start = shadowOf(home).peekNextStartedActivity();
        assertEquals(picker.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(picker, start).setup().get();
    }

    /** Hands the picker's result back to the home screen that asked for it. */
    private void returnResult(Activity picker) {
        // The picker must have finished itself on confirm; a rejected field would leave it open.
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private void chooseAddress(View form) {
        form.findViewById(R.id.tv_person_choose_address).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(GetGoodsAddressActivity.class.getName(), pick.getComponent().getClassName());
        OrderInfor address = new OrderInfor();
        address.setAddress("西湖区文三路1号");
        address.setLinkman("王先生");
        // The address result is built by hand with an address and a linkman, so the address picker
        // never runs.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("orderInfo", address));
    }

    private static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private Intent order(View form) throws Exception {
        form.findViewById(R.id.tv_person_order).performClick();
        final Intent[] next = new Intent[1];
        // A one-element array keeps the intent the poll consumed, since getNextStartedActivity
        // removes it.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(OrderPay.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static JsonObject lastOrder() throws Exception {
        // Takes the first record of the user's order list, queried with an empty state filter, as
        // the order just posted.
        return AppTestSupport.api("POST", "order/common/employer/query", "{\"orderState\":\"\"}").getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject().getAsJsonObject("orderInfo");
    }

    @Test
    public void hireWorkersWithAPictureAndOrder() throws Exception {
        View form = FormsTest.subTab(home, 1, 0).getView();
        TypeActivity type = openPicker(form, TypeActivity.class);
        ((Spinner) type.findViewById(R.id.sp_type)).setSelection(5);
        type.findViewById(R.id.rb_grade_j).performClick();
        fill(type, R.id.et_people, "2");
        fill(type, R.id.et_salary, "180");
        fill(type, R.id.tv_work_begin, "2030-01-02");
        fill(type, R.id.tv_work_end, "2030-01-05");
        fill(type, R.id.tv_day_begin, "08:00");
        fill(type, R.id.tv_day_end, "17:30");
        fill(type, R.id.et_describe, "搬建材");
        type.findViewById(R.id.tv_add_picture).performClick();
        Intent pick = shadowOf(type).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // Three bytes are registered for the picture Uri so the screen can open it through the
        // content resolver; the bytes only need to be readable.
        shadowOf(type.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(type).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        LinearLayout pictures = type.findViewById(R.id.ll_pictures);
        // The thumbnail is added asynchronously, so the test waits for exactly one child before
        // confirming.
        AppTestSupport.waitFor(() -> pictures.getChildCount() == 1);
        type.findViewById(R.id.tv_confirm).performClick();
        returnResult(type);
        assertEquals("搬运工", ((TextView) form.findViewById(R.id.tv_type_of_work_edit)).getText().toString());
        chooseAddress(form);

        Intent pay = order(form);
        assertEquals("BUILD_PERSON_BANYUNGONG", pay.getStringExtra("orderType"));
        assertEquals("180.0", pay.getStringExtra("salary"));
        JsonObject o = lastOrder();
        assertEquals(pay.getStringExtra("id"), o.get("id").getAsString());
        assertEquals("搬运工", o.get("orderTypeName").getAsString());
        assertEquals("J", o.get("skillGrade").getAsString());
        // The start of day typed as 08:00 is stored with seconds, as 08:00:00.
        assertEquals("08:00:00", o.get("oneDayBegin").getAsString());
        assertEquals(2, o.get("numberOfPeople").getAsInt());
        String url = o.getAsJsonArray("files").get(0).getAsJsonObject().get("fileUrl").getAsString();
        // The uploaded picture is stored under the app's server base URL plus files/; the URL is
        // passed as the assertion message so a failure shows it.
        assertTrue(url, url.startsWith(GlobalVar.httpUrl + "files/"));
    }

    @Test
    public void leavingBeforeTheOrderAnswersOpensNoPayment() throws Exception {
        View form = FormsTest.subTab(home, 1, 0).getView();
        TypeActivity type = openPicker(form, TypeActivity.class);
        fill(type, R.id.et_people, "1");
        fill(type, R.id.et_salary, "200");
        fill(type, R.id.tv_work_begin, "2030-01-02");
        fill(type, R.id.tv_work_end, "2030-01-05");
        fill(type, R.id.tv_day_begin, "08:00");
        fill(type, R.id.tv_day_end, "17:30");
        type.findViewById(R.id.tv_confirm).performClick();
        returnResult(type);
        chooseAddress(form);
        form.findViewById(R.id.tv_person_order).performClick();
        // The screen is destroyed right after the click, before the create-order answer has come
        // back.
        controller.pause().stop().destroy();
        // The answer (it carries the new order's code) still arrives, and the order waits for its payment.
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("errors").stream().anyMatch(l -> l.msg.contains("orderCode")));
        // Checked only after the answer has been logged, so a payment screen started late would
        // still have been caught.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("NEED_PAY", lastOrder().get("orderState").getAsString());
    }

    @Test
    public void contractProjectAsksForWhatIsMissingThenOrders() throws Exception {
        View form = FormsTest.subTab(home, 1, 1).getView();
        // Checks on this form run in a fixed order: address first, then work type.
        form.findViewById(R.id.tv_person_order).performClick();
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
        chooseAddress(form);
        form.findViewById(R.id.tv_person_order).performClick();
        assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());

        ContractActivity contract = openPicker(form, ContractActivity.class);
        // The contract picker hides the skill-grade row.
        assertEquals(View.GONE, contract.findViewById(R.id.ll_grade).getVisibility());
        ((Spinner) contract.findViewById(R.id.sp_type)).setSelection(1);
        contract.findViewById(R.id.rb_material_n).performClick();
        // People is set to 0 to reach the picker's checks: it first asks for the completion date,
        // then, once that is filled, rejects zero people together with the salary check.
        fill(contract, R.id.et_people, "0");
        fill(contract, R.id.et_salary, "3000");
        contract.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写完工日期", ShadowToast.getTextOfLatestToast());
        fill(contract, R.id.tv_work_end, "2030-02-01");
        contract.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写正确的人数和薪资", ShadowToast.getTextOfLatestToast());
        fill(contract, R.id.et_people, "1");
        contract.findViewById(R.id.tv_confirm).performClick();
        returnResult(contract);

        Intent pay = order(form);
        assertEquals("BUILD_PROJECT_DIAN", pay.getStringExtra("orderType"));
        JsonObject o = lastOrder();
        assertEquals("电", o.get("orderTypeName").getAsString());
        // rb_material_n is stored as materialType N, the end date as entered, and the files list
        // is empty because no picture was added.
        assertEquals("N", o.get("materialType").getAsString());
        assertEquals("2030-02-01", o.get("workEnd").getAsString());
        assertEquals(0, o.getAsJsonArray("files").size());
    }

    @Test
    public void payingIsRefusedByTheStandInAndAPaidAnswerOpensTheFinishPage() throws Exception {
        Intent start = new Intent().putExtra("id", "42").putExtra("orderType", "BUILD_PROJECT_DIAN").putExtra("salary", "3000.0");
        // OrderPay is started directly with id, type and salary extras; setClassName gives the
        // intent a component for Robolectric to build.
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, start.setClassName(home, OrderPay.class.getName())).setup().get();
        assertEquals("42", ((TextView) pay.findViewById(R.id.tv_cord)).getText().toString());
        // No method is selected, so the default path runs, answers with a failure toast and starts
        // nothing.
        pay.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        // The private mHandler is reached by reflection; a message with what 1 and a map holding
        // resultStatus 9000 is what the asserts show it treats as paid, opening
        // OrderFinishActivity once the looper idles.
        java.lang.reflect.Field f = OrderPay.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        ((android.os.Handler) f.get(pay)).obtainMessage(1, paid).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Intent finish = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderFinishActivity.class.getName(), finish.getComponent().getClassName());
        OrderFinishActivity done = Robolectric.buildActivity(OrderFinishActivity.class, finish).setup().get();
        // The salary extra 3000.0 is shown as given, with a ¥ prefix.
        assertEquals("¥3000.0", ((TextView) done.findViewById(R.id.orderMoney)).getText().toString());
    }

    @Test
    public void weChatPaysTheOrderItWasOpenedFor() throws Exception {
        Intent start = new Intent().putExtra("id", "42").putExtra("orderType", "BUILD_PROJECT_DIAN").putExtra("salary", "3000.0");
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, start.setClassName(home, OrderPay.class.getName())).setup().get();
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitFor(() -> "您没有安装微信或者微信版本太低".equals(ShadowToast.getTextOfLatestToast()));
        // The server's last pay order shows what the app sent: provider wxpay, outTradeNo equal to
        // the id extra 42, and the order type, even though WeChat itself could not be opened.
        JsonObject made = TestHooks.lastPayOrder(AppTestSupport.server());
        assertEquals("wxpay", made.get("provider").getAsString());
        assertEquals("42", made.get("outTradeNo").getAsString());
        assertEquals("BUILD_PROJECT_DIAN", made.get("orderType").getAsString());
    }
}
