/*
 * Checks that a worker can complain about an order once it is finished. The order is taken and
 * finished through the API, and the complaint screen is reached from the worker's order list. The
 * submitted complaint is then read back from the server through TestHooks.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Test
    public void complainAboutAFinishedOrder() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        String id = MyOrderTest.takenOrder(employer, worker);
        AppTestSupport.api("POST", "order/common/worker/finish", "{\"orderId\":\"" + id + "\"}");
        MyOrderActivity list = MyOrderTest.openMyOrders();
        MyOrderTest.row(list, 0, R.id.tv_item_finish).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ComPlainActivity c = Robolectric.buildActivity(ComPlainActivity.class, intent).setup().get();

        // Submitting with empty text only shows a toast and leaves the screen open for the second
        // attempt.
        c.findViewById(R.id.tv_commint).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.ed_complain)).setText("雇主未按约定结算");
        ((EditText) c.findViewById(R.id.ed_phone_complain)).setText(worker);
        c.findViewById(R.id.tv_commint).performClick();
        // The screen finishes only after the server answers, so the success toast and the stored
        // complaint are checked after this wait.
        AppTestSupport.waitFor(c::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id, TestHooks.lastComplaint(AppTestSupport.server()).get("orderId").getAsString());
    }
}
