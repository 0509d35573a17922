/*
 * Robolectric tests of the order detail screen and of the evaluation screen it starts. Orders are
 * made and taken with the MyOrderTest helpers. The detail is opened by clicking a row in My orders
 * and building the activity from the intent that click recorded. The tests cover the fields and
 * photos shown, the dial and chat buttons before and after the order has been fetched, and a full
 * evaluation whose stars and tags are then read back from the worker's record on the server.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.View.StarBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tordaro.msunsoft.com.service.ui.Order.MyOrderTest.bid;
import static tordaro.msunsoft.com.service.ui.Order.MyOrderTest.openMyOrders;
import static tordaro.msunsoft.com.service.ui.Order.MyOrderTest.row;
import static tordaro.msunsoft.com.service.ui.Order.MyOrderTest.takenOrder;

@RunWith(RobolectricTestRunner.class)
public class OrderMessageTest {

    /** Opens the detail of the first order in My orders the way its row does. */
    private static OrderMessageActivity openDetail(int button) throws Exception {
        // The list is opened, and its rows are waited for, under the worker session that
        // takenOrder leaves.
        MyOrderActivity list = openMyOrders();
        row(list, 0, button).performClick();
        // Robolectric only records the started intent, so the detail activity is built from that
        // intent by hand.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(OrderMessageActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsOrderPhotosAndReachesTheEmployer() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        takenOrder(employer, worker);
        OrderMessageActivity d = openDetail(R.id.ll_message);
        assertEquals("木工", ((TextView) d.findViewById(R.id.tv_zero)).getText().toString());
        assertEquals("类型：壮工", ((TextView) d.findViewById(R.id.tv_third)).getText().toString());
        // The salary of 300 from the order body is shown as a double.
        assertEquals("300.0", ((TextView) d.findViewById(R.id.tv_sum)).getText().toString());
        // The evaluate button stays hidden while the order is only taken and not finished.
        assertEquals(View.GONE, d.findViewById(R.id.btn_pingjia).getVisibility());
        // The photos arrive after an asynchronous fetch, so the test waits for the photo area
        // before clicking the first image.
        AppTestSupport.waitFor(() -> d.findViewById(R.id.tv_photo).getVisibility() == View.VISIBLE);

        ShadowActivity shadow = shadowOf(d);
        d.findViewById(R.id.im1).performClick();
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the absolute URL that was built into the order body from the server base
        // URL.
        assertEquals(AppTestSupport.server().baseUrl() + "img/floor.png",
                viewer.getStringArrayListExtra("com.SuperKotlin.pictureviewer.URLS").get(0));

        // The permission is granted first so that the call click reaches the dialler rather than a
        // permission request; the dial intent is started asynchronously, hence the wait.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.ll_call).performClick();
        AppTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the phone from the order body.
        assertEquals("tel:13900000001", dial.getDataString());

        d.findViewById(R.id.ll_message).performClick();
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAndMessageWaitForTheFetchedOrder() throws Exception {
        AppTestSupport.loginNewUser();
        // The server knows no such order, so the fetch leaves no number to dial and no one to chat with.
        Intent unknown = new Intent().putExtra("orderstates", "GET").putExtra("orderType", "BUILD_PERSON_MUGONG")
                .putExtra("zero", "木工").putExtra("orderId", "no-such-order");
        // The screen is built straight from the extras, skipping My orders, so the only thing that
        // can fill in the contact is a fetch of an order id the server does not know.
        OrderMessageActivity d = Robolectric.buildActivity(OrderMessageActivity.class, unknown).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.ll_call).performClick();
        d.findViewById(R.id.ll_message).performClick();
        // Neither the call nor the chat click reacts: no toast is shown and no activity is
        // started.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void evaluateAFinishedOrder() throws Exception {
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.loginNewUser();
        String id = takenOrder(employer, worker);
        AppTestSupport.api("POST", "order/common/worker/finish", "{\"orderId\":\"" + id + "\"}");
        // On a finished order the give-up button opens the detail, which now shows the evaluate
        // button.
        OrderMessageActivity d = openDetail(R.id.tv_give);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_pingjia).getVisibility());
        d.findViewById(R.id.btn_pingjia).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(d).getNextStartedActivityForResult();
        // The evaluation screen is started with request code 102, and its result comes back to the
        // detail below.
        assertEquals(102, ask.requestCode);
        EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class, ask.intent).setup().get();
        // The contact line joins the linkman and phone from the order body.
        assertEquals("联系人：王先生  13900000001", ((TextView) e.findViewById(R.id.tv_linkman)).getText().toString());

        // No stars: the server refuses and the screen stays.
        e.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.waitFor(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());

        ((StarBar) e.findViewById(R.id.starBar)).setStarMark(4);
        LinearLayout tags = e.findViewById(R.id.ll_tags);
        ((CheckBox) tags.getChildAt(0)).setChecked(true);
        ((CheckBox) tags.getChildAt(2)).setChecked(true);
        ((CheckBox) tags.getChildAt(1)).setChecked(true);
        ((CheckBox) tags.getChildAt(1)).setChecked(false);
        e.findViewById(R.id.tv_commit).performClick();
        // On success the screen finishes with RESULT_OK, and the worker's record shows
        // commentState Y with the given stars and tags.
        AppTestSupport.waitFor(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        JsonObject mine = bid(id);
        assertEquals("Y", mine.get("commentState").getAsString());
        assertEquals(4, mine.get("startToEmployer").getAsInt());
        assertEquals("结算及时,描述属实", mine.get("tagToEmployer").getAsString());

        // Passing RESULT_OK back to the detail makes it finish with RESULT_OK too, which is the
        // result that MyOrderTest sends back to the list.
        shadowOf(d).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }
}
