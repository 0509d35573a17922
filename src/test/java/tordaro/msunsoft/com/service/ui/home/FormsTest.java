/*
 * Fills in the order forms that live as sub-tab fragments inside the home screen's bottom sheet
 * and checks what reaches the server. Each test builds MainActivity through HomeTest with the
 * location properties set, and finds a form with subTab. Picker results are fed back with
 * receiveResult or small picker runs, then the form is submitted and the test waits for the
 * OrderPay intent. The stored order is read back with lastOrder. subTab and postCleaningOrder are
 * static, so other tests in the package reuse them.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.GetGoodsAddressActivity;
import tordaro.msunsoft.com.service.ui.home.activities.SelectCargoTypeActivity;
import tordaro.msunsoft.com.service.ui.home.activities.SelectLocationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * Rebuilt for each test in openHome; every form fragment is looked up inside it.
     */
    private MainActivity home;

    @Before
    public void openHome() {
        // Resets the shared token before the screen is built so no login carries over from another
        // test; the login-prompt test depends on this, and the other tests log in later through
        // loginNewUser.
        GlobalVar.access_token = "";
        HomeTest.setPlace();
        home = HomeTest.open(Robolectric.buildActivity(MainActivity.class), null);
    }

    @After
    public void clear() {
        HomeTest.clearPlace();
        GlobalVar.access_token = "";
    }

    /** The sub-tab fragment at (tab, sub) of the home sheet. */
    static Fragment subTab(MainActivity home, int tab, int sub) {
        ((ViewPager) home.findViewById(R.id.home_vp_content)).setCurrentItem(tab, false);
        // The pager's fragment adapter tags each page as android:switcher:<pager id>:<position>,
        // so the tab fragment is found by that tag once setCurrentItem has made it current.
        Fragment tabFragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_vp_content + ":" + tab);
        ViewPager subPager = tabFragment.getView().findViewById(R.id.home_vp_sub_content);
        subPager.setCurrentItem(sub, false);
        // Idling the main looper lets the child pager attach the selected page before the tag
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        return tabFragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_vp_sub_content + ":" + sub);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private JsonObject lastOrder() throws Exception {
        // Queries the user's orders with an empty state filter and takes the first record's
        // orderInfo, which these tests treat as the order just posted by a freshly logged-in user.
        JsonObject rows = AppTestSupport.api("POST", "order/common/employer/query", "{\"orderState\":\"\"}");
        return rows.getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject().getAsJsonObject("orderInfo");
    }

    private static Intent waitForPayment(MainActivity home) throws Exception {
        // A one-element array lets the polling lambda keep the intent it consumed, since
        // getNextStartedActivity removes it and a second call would not return it again.
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(OrderPay.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Posts a cleaning order for two through the home sheet's first form; returns the payment it opens. */
    public static Intent postCleaningOrder(MainActivity home) throws Exception {
        // Tab 0, sub-tab 0 is the appliance cleaning form, as the HOME_CLEAN_APPLIANCE order type
        // checked later shows.
        View form = subTab(home, 0, 0).getView();
        form.findViewById(R.id.tv_person_choose_address).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(GetGoodsAddressActivity.class.getName(), pick.getComponent().getClassName());
        OrderInfor address = new OrderInfor();
        address.setAddress("西湖区文三路1号");
        address.setLongitude("120.16");
        address.setLatitude("30.25");
        // The address picker is not run; its result is handed back directly as an OrderInfor under
        // the orderInfo extra, with coordinates, and the form shows the address at once.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("orderInfo", address));
        assertEquals("西湖区文三路1号", ((TextView) form.findViewById(R.id.tv_person_choose_address)).getText().toString());
        ((TextView) form.findViewById(R.id.tv_work_begin)).setText("2030-01-02");
        type(form, R.id.et_number_of_people, "2");
        type(form, R.id.et_salary, "150");
        type(form, R.id.et_describe, "两台空调");
        form.findViewById(R.id.tv_person_order).performClick();
        return waitForPayment(home);
    }

    @Test
    public void cleaningFormPostsItsOrderAndOpensPayment() throws Exception {
        AppTestSupport.loginNewUser();
        Intent pay = postCleaningOrder(home);
        assertEquals("HOME_CLEAN_APPLIANCE", pay.getStringExtra("orderType"));
        // The salary typed as 150 travels on the payment intent as the string 150.0, so it has
        // been turned into a double on the way.
        assertEquals("150.0", pay.getStringExtra("salary"));
        JsonObject order = lastOrder();
        // The id extra on the payment intent must equal the id the server gave the stored order.
        assertEquals(pay.getStringExtra("id"), order.get("id").getAsString());
        assertEquals("清洗家电", order.get("orderTypeName").getAsString());
        assertEquals("2030-01-02", order.get("workBegin").getAsString());
        assertEquals(2, order.get("numberOfPeople").getAsInt());
    }

    @Test
    public void formsAskToLogInAndForWhatIsMissing() throws Exception {
        // Run before any login: the order button only raises a dialog and starts no activity.
        View form = subTab(home, 2, 1).getView();
        form.findViewById(R.id.tv_person_order).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        AppTestSupport.loginNewUser();
        form.findViewById(R.id.tv_person_order).performClick();
        // Once logged in, validation runs and reports the first missing field, the address; the
        // errand form on tab 3 reports its own missing buy address instead.
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
        View errand = subTab(home, 3, 0).getView();
        errand.findViewById(R.id.tv_person_order).performClick();
        assertEquals("请选择购买地址", ShadowToast.getTextOfLatestToast());
    }

    /** Runs SelectLocationActivity as the form started it, picking the tip for the keyword. */
    private static Intent pickPlace(Intent started, String keyword) throws Exception {
        // The picker is built from the exact intent the form started, so it sees the same extras;
        // pickTip chooses the suggestion for the keyword, and the result intent is returned for
        // receiveResult.
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, started).setup().get();
        SelectLocationTest.pickTip(picker, keyword);
        return shadowOf(picker).getResultIntent();
    }

    @Test
    @Config(qualifiers = "h800dp") // room for SelectCargoTypeActivity's list
    public void errandFormPostsBothPlacesAndTheCargo() throws Exception {
        AppTestSupport.loginNewUser();
        View form = subTab(home, 3, 1).getView();
        // The goods name field is hidden on this form; the cargo is chosen through the cargo
        // picker instead.
        assertEquals(View.GONE, form.findViewById(R.id.et_goods_name).getVisibility());
        form.findViewById(R.id.tv_from_address).performClick();
        Intent from = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(from, Activity.RESULT_OK, pickPlace(from, "杭州东站"));
        // Latitude moves to 30.30 only after the from place is picked, so the order latitude of
        // 30.25 asserted below is the one from the from place.
        System.setProperty("amap.latitude", "30.30");
        form.findViewById(R.id.tv_to_address).performClick();
        Intent to = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(to, Activity.RESULT_OK, pickPlace(to, "武林广场"));
        form.findViewById(R.id.tv_cargo_type).performClick();
        Intent cargo = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCargoTypeActivity.class.getName(), cargo.getComponent().getClassName());
        // SelectCargoTypeTest.pick runs the cargo picker at positions 4 and 3, and the form shows
        // the chosen type and weight together.
        shadowOf(home).receiveResult(cargo, Activity.RESULT_OK, SelectCargoTypeTest.pick(cargo, 4, 3));
        assertEquals("鲜花 8公斤", ((TextView) form.findViewById(R.id.tv_cargo_type)).getText().toString());
        type(form, R.id.et_linkman, "李四");
        type(form, R.id.et_phone, "13900000000");
        type(form, R.id.et_salary, "20");
        form.findViewById(R.id.tv_person_order).performClick();

        assertEquals("WAY_EXPRESS", waitForPayment(home).getStringExtra("orderType"));
        JsonObject order = lastOrder();
        assertEquals("帮我送", order.get("orderTypeName").getAsString());
        assertEquals("杭州东站", order.get("fromAddress").getAsString());
        assertEquals("武林广场", order.get("toAddress").getAsString());
        assertEquals("李四", order.get("toLinkman").getAsString());
        assertEquals("鲜花", order.get("goodsType").getAsString());
        // The weight shown as 8公斤 is stored as the number 8.0, and the type is stored by its name
        // alone.
        assertEquals(8.0, order.get("goodsWeight").getAsDouble(), 0);
        assertEquals(30.25, order.get("latitude").getAsDouble(), 1e-9);
        assertNotNull(order.get("id"));
    }
}
