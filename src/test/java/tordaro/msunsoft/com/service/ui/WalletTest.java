/*
 * Drives the wallet screens under Robolectric against the test server. A user is logged in through
 * AppTestSupport and given a balance through TestHooks. The wallet, withdrawal and recharge
 * activities are then built from the intents each screen starts. What the server stored is read
 * back through balance(), and screens that load asynchronously are awaited with waitFor. The last
 * test hands a WeChat pay response straight to WXPayEntryActivity, so the paid path can be
 * followed to the finish page.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.Order.TodayStreamActivity;
import tordaro.msunsoft.com.service.ui.home.OrderFinishActivity;
import tordaro.msunsoft.com.service.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Casts to TextView, so it works for any text-bearing id, EditText included, and returns the
     * text as a plain String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so each click must be followed by its own call, in the
     * same order as the clicks.
     */
    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The pay-method choice ReChangeActivity shows over itself. */
    private static PopupWindow pop() {
        // Reads the most recent popup from the application shadow, so it stays null until an
        // activity has shown one; the empty-amount check relies on that.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static double balance() throws Exception {
        // Reads data.balance from the current-user call, so assertions check what the server
        // stored rather than what a screen shows.
        return AppTestSupport.api("GET", "uc/users/current", null).getAsJsonObject("data").get("balance").getAsDouble();
    }

    @Test
    public void walletShowsBalanceAndOpensItsScreens() throws Exception {
        String phone = AppTestSupport.loginNewUser();
        // A balance of 12.5 is expected on screen with two decimals, as 12.50, both in the large
        // figure and in the withdrawable line.
        TestHooks.addBalance(AppTestSupport.server(), phone, 12.5);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The wallet loads the balance after setup, so the test polls until the figure arrives
        // before reading anything else.
        AppTestSupport.waitFor(() -> text(wallet, R.id.yuesum).equals("12.50"));
        assertEquals("当前可提现余额12.50元", text(wallet, R.id.nowNum));

        wallet.findViewById(R.id.lly_recharge).performClick();
        assertEquals(ReChangeActivity.class.getName(), next(wallet));
        wallet.findViewById(R.id.lly_water_subsidiary).performClick();
        assertEquals(TodayStreamActivity.class.getName(), next(wallet));
    }

    @Test
    public void withdrawTakesTheWalletAmount() throws Exception {
        String phone = AppTestSupport.loginNewUser();
        TestHooks.addBalance(AppTestSupport.server(), phone, 30);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        AppTestSupport.waitFor(() -> text(wallet, R.id.yuesum).equals("30.00"));
        wallet.findViewById(R.id.lly_withdrawal).performClick();
        // The intent is kept instead of going through next(), because the withdrawal screen is
        // built from it and so receives the extras the wallet put on it.
        Intent toWithdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(OtherAliAuthActivity.class.getName(), toWithdraw.getComponent().getClassName());

        OtherAliAuthActivity withdraw = Robolectric.buildActivity(OtherAliAuthActivity.class, toWithdraw).setup().get();
        ((EditText) withdraw.findViewById(R.id.edt_user_name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.edt_number)).setText("zhangsan@example.com");
        withdraw.findViewById(R.id.tv_sure_withdraw).performClick();
        // The screen finishes once the request is answered; the whole 30 was withdrawn, so the
        // server balance drops from 30 to 0.
        AppTestSupport.waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, balance(), 0.001);
    }

    @Test
    public void rechargeByAlipayAnswersUnpaid() throws Exception {
        AppTestSupport.loginNewUser();
        ReChangeActivity recharge = Robolectric.buildActivity(ReChangeActivity.class).setup().get();
        // With the amount field empty the button only toasts; no popup is shown, so pop() is still
        // null.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(pop());

        ((EditText) recharge.findViewById(R.id.ed_num)).setText("50");
        recharge.findViewById(R.id.btn_recharge).performClick();
        PopupWindow pop = pop();
        assertTrue(pop.isShowing());
        // No pay method is clicked, so this confirms the popup's default choice; the failure toast
        // arrives asynchronously, the screen stays open and nothing is credited.
        pop.getContentView().findViewById(R.id.tv_query).performClick();
        AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, balance(), 0.001);
    }

    @Test
    public void rechargeByWeChatThenPaidAnswerShowsPaymentDone() throws Exception {
        AppTestSupport.loginNewUser();
        // The controller is kept so the recharge screen can be paused and resumed around the
        // WeChat result, as when the user leaves for another app.
        ActivityController<ReChangeActivity> controller = Robolectric.buildActivity(ReChangeActivity.class).setup();
        ReChangeActivity recharge = controller.get();
        ((EditText) recharge.findViewById(R.id.ed_num)).setText("66");
        recharge.findViewById(R.id.btn_recharge).performClick();
        PopupWindow pop = pop();
        // Selecting weixin before confirming switches the popup's choice to WeChat.
        pop.getContentView().findViewById(R.id.weixin).performClick();
        pop.getContentView().findViewById(R.id.tv_query).performClick();
        // The order is made on the server; WeChat is not on this device, so nothing is paid.
        AppTestSupport.waitFor(() -> "您没有安装微信或者微信版本太低".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat's answer for a paid order reaches the app's result handler.
        controller.pause();
        // The entry activity is only created, and onResp is called on it directly with errCode 0,
        // which the asserts show it treats as paid: a success toast and a start of
        // OrderFinishActivity.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent toFinish = shadowOf(entry).getNextStartedActivity();
        assertEquals(OrderFinishActivity.class.getName(), toFinish.getComponent().getClassName());
        OrderFinishActivity done = Robolectric.buildActivity(OrderFinishActivity.class, toFinish).setup().get();
        // The amount typed as 66 reaches the finish page as ¥66, with no decimals added.
        assertEquals("¥66", text(done, R.id.orderMoney));
        // GlobalVar.wxpay is shared static state, and it is expected back at 0 once the recharge
        // screen has resumed and finished.
        controller.resume();
        assertTrue(recharge.isFinishing());
        assertEquals(0, GlobalVar.wxpay);
    }
}
