/*
 * Drives the pay-password setup screens under Robolectric against the test server reached through
 * AppTestSupport. Each test starts from a freshly logged-in user whose identity is certified on
 * the server, then walks the flow: identity check, phone code request, code entry, then the
 * password typed twice. Screen changes are followed by polling for the next started intent and
 * building the target activity from that intent, so extras such as phoneToken carry across. The
 * typing and clicking helpers idle the main looper so work posted by listeners has run before
 * anything is asserted.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.ScanBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private String phone, idNumber;

    /** A logged-in user whose identity is certified, as the pay password needs. */
    @Before
    public void certifiedUser() throws Exception {
        phone = AppTestSupport.loginNewUser();
        // Builds the card number from the phone's tail, so it changes whenever that tail changes;
        // for an 11-digit phone this is 10 + 8 = 18 characters.
        idNumber = "1101011990" + phone.substring(3);
        // Certifies this name and number on the server first, so the identity screen later has a
        // record to compare against.
        AppTestSupport.api("POST", "common/verify/card", "{\"idcardName\":\"李四\",\"idcardNum\":\"" + idNumber
                + "\",\"filePathFront\":\"f.png\",\"filePathBack\":\"b.png\"}");
        // Starts from the no-password state; the full-flow test expects it to become "1" at the
        // end.
        GlobalVar.pwdStatus = "0";
    }

    /**
     * Unlike a plain setText, also idles the main looper, so anything the text change posts has
     * run before the caller asserts.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] intent = new Intent[1];
        // Polls because the next screen starts only after a server reply; the one-element array
        // carries the intent out of the lambda.
        AppTestSupport.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        // Builds the target from the started intent itself, so its extras reach the new activity.
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    private static VerifyPhoneActivity verifyIdentity(String name, String number) throws Exception {
        VerifyUserActivity user = Robolectric.buildActivity(VerifyUserActivity.class).setup().get();
        Button verify = user.findViewById(R.id.btn_verify);
        type(user, R.id.edt_user_name, name);
        // The verify button stays disabled until both the name and the number are filled.
        assertFalse(verify.isEnabled());
        type(user, R.id.edt_card_number, number);
        assertTrue(verify.isEnabled());
        click(user, R.id.btn_verify);
        return next(user, VerifyPhoneActivity.class);
    }

    /** Asks for the code on the phone screen and waits until the server has answered it. */
    private void requestCode(VerifyPhoneActivity verifyPhone) throws Exception {
        type(verifyPhone, R.id.edt_user_phone, phone);
        Button getCode = verifyPhone.findViewById(R.id.btn_verify_code);
        click(verifyPhone, R.id.btn_verify_code);
        // The button label turning to the resend text marks that the request has finished.
        AppTestSupport.waitFor(() -> getCode.getText().toString().startsWith("重新发送"));
    }

    @Test
    public void payAsksForAPayPasswordFirst() {
        Intent scan = new Intent().putExtra("result", new ScanBean("王五", "8", "1", "", "王五"));
        OnLinePayActivity pay = Robolectric.buildActivity(OnLinePayActivity.class, scan).setup().get();
        // With pwdStatus "0" from the setup, paying must route to the identity check instead of
        // paying.
        click(pay, R.id.btn_pay);
        assertEquals(VerifyUserActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPayPasswordInFourSteps() throws Exception {
        VerifyPhoneActivity verifyPhone = verifyIdentity("李四", idNumber);
        requestCode(verifyPhone);
        Button verify = verifyPhone.findViewById(R.id.btn_verify);
        // Verification stays disabled until a code is typed.
        assertFalse(verify.isEnabled());
        // Uses the code the test server last issued for this phone.
        type(verifyPhone, R.id.edt_code_number, AppTestSupport.server().lastCode(phone));
        click(verifyPhone, R.id.btn_verify);
        InputPaypswActivity first = next(verifyPhone, InputPaypswActivity.class);
        // The phone check hands a token forward, and the second password screen must receive the
        // same one.
        assertNotNull(first.getIntent().getStringExtra("phoneToken"));

        // Typing the password alone moves on to the next screen; no button is clicked.
        type(first, R.id.input_password, "135790");
        InputAgainPaypswActivity again = next(first, InputAgainPaypswActivity.class);
        assertEquals(first.getIntent().getStringExtra("phoneToken"), again.getIntent().getStringExtra("phoneToken"));
        // A differing second entry shows the mismatch toast and keeps the screen open.
        type(again, R.id.input_password, "135791");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        type(again, R.id.input_password, "135790");
        // A matching entry finishes the screen, after which the status must read "1" both locally
        // and on the server.
        AppTestSupport.waitFor(again::isFinishing);
        assertEquals("1", GlobalVar.pwdStatus);
        assertEquals("1", AppTestSupport.api("GET", "uc/users/current", null)
                .getAsJsonObject("data").get("pwdStatus").getAsString());
    }

    @Test
    public void wrongIdentityOrCodeIsRefused() throws Exception {
        VerifyUserActivity user = Robolectric.buildActivity(VerifyUserActivity.class).setup().get();
        // A name that does not match the certified one is refused with a toast, and the screen
        // stays open.
        type(user, R.id.edt_user_name, "别人");
        type(user, R.id.edt_card_number, idNumber);
        click(user, R.id.btn_verify);
        AppTestSupport.waitFor(() -> "姓名或身份证号与实名认证信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.isFinishing());

        VerifyPhoneActivity verifyPhone = verifyIdentity("李四", idNumber);
        requestCode(verifyPhone);
        String code = AppTestSupport.server().lastCode(phone);
        // Picks a code certain to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(verifyPhone, R.id.edt_code_number, code.equals("0000") ? "1111" : "0000");
        click(verifyPhone, R.id.btn_verify);
        AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verifyPhone.isFinishing());
        // The back button alone closes the phone screen.
        click(verifyPhone, R.id.iv_back);
        assertTrue(verifyPhone.isFinishing());
    }
}
