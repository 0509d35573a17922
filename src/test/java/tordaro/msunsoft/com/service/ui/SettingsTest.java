/*
 * Exercises the settings screen and the screens it opens, each test with a newly logged-in user:
 * cache size and clearing, confirmed log-out, phone change by code, password change and name
 * change. Results are checked both on screen and on the server through the current-user endpoint
 * read by current(), so a success shown only in the UI still fails. Actions that reach the server
 * are followed by waitFor on a toast, a global or finishing, since their replies arrive
 * asynchronously. Child screens are built from the intent the settings screen started, or directly
 * when only the request matters.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private String phone;

    @Before
    public void logIn() throws Exception {
        phone = AppTestSupport.loginNewUser();
    }

    /**
     * Sets text only; unlike click, it does not idle the looper, because the tests use the value
     * only at the next click.
     */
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

    /**
     * Reads one field of the logged-in user from the server, as a string.
     */
    private static String current(String field) throws Exception {
        return AppTestSupport.api("GET", "uc/users/current", null).getAsJsonObject("data").get(field).getAsString();
    }

    private static MySettingsActivity settings() {
        return Robolectric.buildActivity(MySettingsActivity.class).setup().get();
    }

    @Test
    public void cacheShownThenClearedAfterConfirming() throws Exception {
        // A file of 3 * 1024 * 1024 / 2 = 1,572,864 bytes, exactly 1.5 × 1024 × 1024, is written
        // under the app cache before the screen opens, so it counts in the first reading.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        MySettingsActivity settings = settings();
        TextView cache = settings.findViewById(R.id.tv_cache);
        // 1,572,864 bytes is expected as "1.50MB", which means units of 1024 × 1024 bytes; after
        // clearing, the expected text is "0MB" without decimals.
        assertEquals("1.50MB", cache.getText().toString());

        click(settings, R.id.tv_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Confirming deletes the file before the click returns, while the label is checked only
        // after the main looper's clock moves on five seconds.
        assertFalse(cached.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0MB", cache.getText().toString());
    }

    @Test
    public void logOutOnlyAfterConfirming() {
        MySettingsActivity settings = settings();
        click(settings, R.id.btn_exit);
        // Cancelling the dialog must leave the user logged in and the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(GlobalVar.isLogin());
        assertFalse(settings.isFinishing());

        click(settings, R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.dialog_edit)).getText().toString());
        dialog.findViewById(R.id.btn_comfirm).performClick();
        assertFalse(GlobalVar.isLogin());
        // Confirming clears the login, stores an empty token, sets GlobalVar.SETTING to 1 and
        // finishes the screen.
        assertEquals("", SharedPreferencesUtils.getToken(settings));
        assertEquals(1, GlobalVar.SETTING);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePhoneWithItsCode() throws Exception {
        MySettingsActivity settings = settings();
        click(settings, R.id.rl_change_phone);
        Activity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        click(change, R.id.tv_get_code);
        // Empty and too-short numbers are refused at once, each with its own toast, without
        // waiting for any reply.
        assertEquals("手机号不能为空", toast());
        type(change, R.id.et_phone, "1381234");
        click(change, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", toast());

        String newPhone = AppTestSupport.newPhone();
        // Cleared so that the wait below sees only the token set by this code request.
        GlobalVar.token_yanzhnegma = "";
        type(change, R.id.et_phone, newPhone);
        // Confirming before any code is typed is refused with a toast.
        click(change, R.id.tv_sure_change);
        assertEquals("验证码不能为空", toast());
        click(change, R.id.tv_get_code);
        AppTestSupport.waitFor(() -> !GlobalVar.token_yanzhnegma.isEmpty());
        type(change, R.id.et_code, "x");
        click(change, R.id.tv_sure_change);
        AppTestSupport.waitFor(() -> "修改失败".equals(toast()));
        // A wrong code fails, and the server keeps the old phone number.
        assertEquals(phone, current("phoneNumber"));

        type(change, R.id.et_code, AppTestSupport.server().lastCode(newPhone));
        click(change, R.id.tv_sure_change);
        AppTestSupport.waitFor(change::isFinishing);
        // With the code last sent to the new number, the screen finishes and the server holds the
        // new number.
        assertEquals(newPhone, current("phoneNumber"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        MySettingsActivity settings = settings();
        click(settings, R.id.rl_change_pw);
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The fields are checked in order, old password first and then new, so each missing one
        // has its own toast.
        click(change, R.id.tv_sure_change);
        assertEquals("密码不能为空", toast());
        type(change, R.id.et_original_pwd, "wrong1");
        click(change, R.id.tv_sure_change);
        assertEquals("请输入新密码", toast());

        type(change, R.id.et_new_pwd, "second2");
        click(change, R.id.tv_sure_change);
        // A wrong old password reaches the server and is refused there.
        AppTestSupport.waitFor(() -> "原密码错误".equals(toast()));
        type(change, R.id.et_original_pwd, "secret1");
        click(change, R.id.tv_sure_change);
        AppTestSupport.waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        // Logging in with the new password checks that the server stored it.
        AppTestSupport.login(phone, "second2");
    }

    @Test
    public void newPasswordWithAmpersandAndPlusIsKeptWhole() throws Exception {
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.et_original_pwd, "secret1");
        // The characters & and + carry meaning in URL-encoded text, so logging in with the exact
        // string shows the value reached the server unchanged.
        type(change, R.id.et_new_pwd, "p&ss+1");
        click(change, R.id.tv_sure_change);
        AppTestSupport.waitFor(change::isFinishing);
        AppTestSupport.login(phone, "p&ss+1");
    }

    @Test
    public void nameWithAmpersandAndSpaceIsKeptWhole() throws Exception {
        Activity revise = Robolectric.buildActivity(ReviseNameActivity.class).setup().get();
        // The ampersand and the space must survive encoding, so the server's name equals the typed
        // one exactly.
        type(revise, R.id.ed_name, "A&B 李");
        click(revise, R.id.name_finish);
        AppTestSupport.waitFor(revise::isFinishing);
        assertEquals("A&B 李", current("name"));
    }

    @Test
    public void changeNameFromSettings() throws Exception {
        GlobalVar.User_name = current("name");
        MySettingsActivity settings = settings();
        TextView name = settings.findViewById(R.id.tv_user_name);
        assertEquals(GlobalVar.User_name, name.getText().toString());
        click(settings, R.id.rl_change_name);
        // Settings opens the name screen for a result, and its label changes only when that result
        // is fed back.
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        ReviseNameActivity revise = Robolectric.buildActivity(ReviseNameActivity.class, next.intent).setup().get();
        type(revise, R.id.ed_name, "张三");
        click(revise, R.id.name_finish);
        AppTestSupport.waitFor(revise::isFinishing);
        assertEquals("张三", current("name"));

        Intent result = shadowOf(revise).getResultIntent();
        // Hands the name screen's result code and intent back to settings, which must then show
        // the new name.
        shadowOf(settings).receiveResult(next.intent, shadowOf(revise).getResultCode(), result);
        assertEquals("张三", name.getText().toString());
    }
}
