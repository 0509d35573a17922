/*
 * Drives the login, registration, agreement and forgotten-password screens with Robolectric
 * against the test server, checking validation toasts, the screens' results and the session kept
 * in GlobalVar. The @Before method registers a fresh phone with password secret1 and clears
 * GlobalVar's token fields, so each test starts with an account but no session. Server replies
 * arrive off the main thread, so tests poll with AppTestSupport.waitFor, while click idles the
 * main looper so posted work runs before the next assertion. Verification codes are read back from
 * the server with lastCode.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.ui.Order.GotoOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private String phone;

    @Before
    public void registeredButLoggedOut() throws Exception {
        phone = AppTestSupport.newPhone();
        AppTestSupport.register(phone, "secret1");
        // The fields are cleared after register, so nothing register left in them survives;
        // token_yanzhnegma must start empty because later tests wait for it to become non-empty.
        GlobalVar.access_token = "";
        GlobalVar.accid = "";
        GlobalVar.token_yanzhnegma = "";
    }

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks the screen handed the caller RESULT_OK with the token it stored. */
    private static void assertLoggedIn(Activity a) {
        assertTrue(GlobalVar.isLogin());
        assertEquals(GlobalVar.access_token, SharedPreferencesUtils.getToken(a));
        assertEquals(GlobalVar.token_type, SharedPreferencesUtils.getType(a));
        // Besides the result, the token and its type must match what was saved to
        // SharedPreferences, and accid must be set.
        assertFalse(GlobalVar.accid.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(GlobalVar.access_token, shadowOf(a).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void passwordLoginFromTheLoginPrompt() throws Exception {
        GotoOrderActivity home = Robolectric.buildActivity(GotoOrderActivity.class).setup().get();
        // Tapping the order entry while logged out shows a prompt; confirming it starts
        // LoginActivity for a result with request code 11.
        click(home, R.id.ll_order);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_comfirm).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(11, next.requestCode);

        // Building the login screen from that intent runs it as it would run when started from the
        // home screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_password, "secret1");
        click(login, R.id.tv_denglu);
        // The wait ends when the screen finishes; assertLoggedIn then checks what it left behind.
        AppTestSupport.waitFor(login::isFinishing);
        assertLoggedIn(login);
    }

    @Test
    public void passwordLoginKeepsThePasswordOutOfTheUrl() throws Exception {
        LoginActivity login = login();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_password, "secret1");
        click(login, R.id.tv_denglu);
        // Once the login has finished, only log lines for the token endpoint are checked, and each
        // must not contain the password.
        AppTestSupport.waitFor(login::isFinishing);
        // Utils logs each request's URL under xUtils before sending it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xUtils"))
            if (item.msg.startsWith(GlobalVar.httpUrl + "auth/oauth/token")) assertFalse(item.msg, item.msg.contains("secret1"));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = login();
        click(login, R.id.tv_duanxin);
        TextView getCode = login.findViewById(R.id.tv_yanzhengma);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.forgetPassword).getVisibility());

        type(login, R.id.ed_phone, "12345");
        click(login, R.id.tv_yanzhengma);
        assertEquals("请输入正确的手机号！", toast());

        type(login, R.id.ed_phone, phone);
        click(login, R.id.tv_yanzhengma);
        assertTrue(getCode.getText().toString().startsWith("重新发送("));
        assertFalse(getCode.isClickable());
        // the SMS token answer lands in the screen's field; the code is what the server "texted"
        AppTestSupport.waitFor(() -> !((String) field(login, "yanzhengma")).isEmpty());
        // field reads the private yanzhengma by reflection and is polled until the SMS reply is
        // stored; in SMS mode the code is typed into the password field.
        type(login, R.id.ed_password, AppTestSupport.server().lastCode(phone));
        click(login, R.id.tv_denglu);
        AppTestSupport.waitFor(login::isFinishing);
        assertLoggedIn(login);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = login();
        // The phone is checked before the password: with both fields empty, only the phone message
        // shows.
        click(login, R.id.tv_denglu);
        assertEquals("手机号码不能为空！", toast());
        type(login, R.id.ed_phone, phone);
        click(login, R.id.tv_denglu);
        assertEquals("密码不能为空！", toast());

        type(login, R.id.ed_password, "wrong");
        click(login, R.id.tv_denglu);
        // The wrong password reaches the server, and its refusal is shown as a toast while the
        // screen stays open.
        AppTestSupport.waitFor(() -> "登录失败:账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(GlobalVar.isLogin());
    }

    @Test
    public void registerFromLoginThenLoggedIn() throws Exception {
        LoginActivity login = login();
        click(login, R.id.chuangjianyonghu);
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        // Registration is started for a result with request code 900, so its result comes back to
        // the login screen.
        assertEquals(900, next.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next.intent).setup().get();

        click(register, R.id.tv_get_code);
        assertEquals("手机号不能为空", toast());
        type(register, R.id.et_account, "1234567890");
        click(register, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", toast());
        String newPhone = AppTestSupport.newPhone();
        type(register, R.id.et_account, newPhone);
        // With a valid number but no code requested yet, registering stops at the code check.
        click(register, R.id.tv_register);
        assertEquals("验证码不能为空", toast());

        click(register, R.id.tv_get_code);
        // @Before emptied token_yanzhnegma, so this wait cannot pass on a value left over from
        // earlier.
        AppTestSupport.waitFor(() -> !GlobalVar.token_yanzhnegma.isEmpty());
        type(register, R.id.et_code, AppTestSupport.server().lastCode(newPhone));
        click(register, R.id.tv_register);
        // Registration checks the code first, then the password.
        assertEquals("密码不能为空", toast());
        type(register, R.id.et_pwd, "newpass");
        click(register, R.id.tv_register);
        AppTestSupport.waitFor(register::isFinishing);
        assertLoggedIn(register);

        // Handing the registration result back to the login screen as RESULT_OK makes the login
        // screen finish too.
        shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithAmpersandInThePasswordLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String newPhone = AppTestSupport.newPhone();
        type(register, R.id.et_account, newPhone);
        click(register, R.id.tv_get_code);
        AppTestSupport.waitFor(() -> !GlobalVar.token_yanzhnegma.isEmpty());
        type(register, R.id.et_code, AppTestSupport.server().lastCode(newPhone));
        // The test passes only if a password containing an ampersand still leads to a finished,
        // logged-in screen.
        type(register, R.id.et_pwd, "new&pass");
        click(register, R.id.tv_register);
        AppTestSupport.waitFor(register::isFinishing);
        assertLoggedIn(register);
    }

    @Test
    public void agreementFromRegister() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_agreement);
        Intent next = shadowOf(register).getNextStartedActivity();
        Activity agreement = Robolectric.buildActivity(RegisterXieXiActivity.class, next).setup().get();
        assertEquals(agreement.getString(R.string.register_agreement),
                ((TextView) agreement.findViewById(R.id.tv_xieyi)).getText().toString());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = login();
        click(login, R.id.forgetPassword);
        Activity find = Robolectric.buildActivity(FindPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(find, R.id.et_phone, phone);
        click(find, R.id.tv_get_code);
        AppTestSupport.waitFor(() -> !GlobalVar.token_yanzhnegma.isEmpty());
        type(find, R.id.et_pwd, "renewed");
        // A wrong code is refused first; the same screen then accepts the real one, and the new
        // password is proven by logging in with it outside the UI.
        type(find, R.id.et_code, "x");
        click(find, R.id.tv_sure);
        AppTestSupport.waitFor(() -> "验证码错误".equals(toast()));

        type(find, R.id.et_code, AppTestSupport.server().lastCode(phone));
        click(find, R.id.tv_sure);
        AppTestSupport.waitFor(find::isFinishing);
        AppTestSupport.login(phone, "renewed");
        assertTrue(GlobalVar.isLogin());
    }

    /**
     * getDeclaredField looks only in the object's own class, not in its superclasses, and throws
     * NoSuchFieldException if the name is absent; setAccessible lets a private field be read.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
