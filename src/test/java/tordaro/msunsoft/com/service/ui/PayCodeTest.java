/*
 * Robolectric tests of receipt QR codes and of paying one. Helpers call the test server's API
 * directly: one builds flat JSON bodies, one asserts success and pulls out the data field, one
 * runs the pay password steps, and one reads the balance. Generated code images are fetched and
 * decoded with ZXing, so the tests check what a code really carries, such as its amount and payee
 * name. The payment test creates a code as one user, pays it as another through the user centre
 * scan and the pay password dialog, and checks both balances.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.uikit.common.util.string.MD5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.Fragment.UserCenterReceiveFragment;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.ScanBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

    /**
     * Takes alternating keys and values, so body("amt", "20") gives {"amt":"20"}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JsonObject body(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String data(String method, String path, JsonObject body) throws Exception {
        JsonObject reply = AppTestSupport.api(method, path, body == null ? null : body.toString());
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        // A primitive data field is returned as its raw string, an object or array as JSON text,
        // and a missing field as "null".
        return reply.has("data") && reply.get("data").isJsonPrimitive() ? reply.get("data").getAsString() : String.valueOf(reply.get("data"));
    }

    /** Certifies the logged-in user and sets the pay password through the server's pay password steps. */
    private static void setPayPassword(String phone, String password) throws Exception {
        // Builds an 18-character card number from 17 zero-padded digits taken from nanoTime plus a
        // trailing X, so each call certifies a different card.
        String card = String.format("%017d", System.nanoTime() % 100000000000000000L) + "X";
        data("POST", "common/verify/card", body("idcardName", "李四", "idcardNum", card, "filePathFront", "f.png", "filePathBack", "b.png"));
        // The same verifyIdCard endpoint is called twice. With ID card fields it returns the
        // identity token; with the phone, the SMS code and both earlier tokens it returns the
        // token that setPwd needs.
        String idToken = data("POST", "common/payPwd/verifyIdCard", body("idCardName", "李四", "idCardNum", card));
        String smsToken = data("GET", "vcc/token?sendSms=true&subject=" + phone, null);
        String phoneToken = data("POST", "common/payPwd/verifyIdCard", body("phoneNum", phone,
                "phoneCode", AppTestSupport.server().lastCode(phone), "identityPayToken", idToken, "token", smsToken));
        // The server receives the MD5 of the password rather than the digits themselves.
        data("POST", "common/payPwd/setPwd", body("pwd", MD5.getStringMD5(password), "phonePayToken", phoneToken));
        GlobalVar.pwdStatus = "1"; // as the app's pay password screens leave it
    }

    @After
    public void forgetPayPassword() {
        // pwdStatus is a static field, so it is reset after each test to keep a set password from
        // carrying over into the next one.
        GlobalVar.pwdStatus = "";
    }

    private static double balance() throws Exception {
        return AppTestSupport.api("GET", "uc/users/current", null).getAsJsonObject("data").get("balance").getAsDouble();
    }

    /** The text of the QR code in the picture at url. */
    private static String scan(String url) throws Exception {
        BufferedImage img = ImageIO.read(new URL(url));
        // Reads the picture as packed ARGB ints, row after row, which is the layout
        // RGBLuminanceSource expects; decode throws if no QR code is found.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void receiptCodeForAnAmountAndSavingIt() throws Exception {
        String phone = AppTestSupport.loginNewUser();
        ScanCodesActivity codes = Robolectric.buildActivity(ScanCodesActivity.class).setup().get();
        ImageView img = codes.findViewById(R.id.qrcode_img);
        // The code URL and its image load asynchronously, and a fresh code has amount "0".
        AppTestSupport.waitFor(() -> !codes.photoUrl.isEmpty() && img.getDrawable() != null);
        assertEquals("0", new JSONObject(scan(codes.photoUrl)).getString("amt"));

        codes.findViewById(R.id.make_sun).performClick();
        Intent toAmount = shadowOf(codes).getNextStartedActivity();
        SunActivity amount = Robolectric.buildActivity(SunActivity.class, toAmount).setup().get();
        amount.findViewById(R.id.tv_next).performClick();
        // An empty amount is refused with a toast, and the amount screen stays open.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(amount.isFinishing());
        amount.ed_sum.setText("12.5");
        amount.findViewById(R.id.tv_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(amount).getResultCode());
        String first = codes.photoUrl;
        // The amount screen's result intent is handed back to the codes screen, which shows the
        // amount and fetches a new code.
        shadowOf(codes).receiveResult(toAmount, Activity.RESULT_OK, shadowOf(amount).getResultIntent());
        assertEquals("¥ 12.5", ((TextView) codes.findViewById(R.id.sum)).getText().toString());
        AppTestSupport.waitFor(() -> !codes.photoUrl.equals(first));
        JSONObject content = new JSONObject(scan(codes.photoUrl));
        assertEquals("12.5", content.getString("amt"));
        // The payee name is "用户" followed by the phone from its eighth character on.
        assertEquals("用户" + phone.substring(7), content.getString("userName"));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "jkkj" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".jpg");
        // Deleting any earlier file first means a non-empty file afterwards can only come from
        // this save.
        saved.delete();
        codes.findViewById(R.id.save_codes).performClick();
        AppTestSupport.waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aLoneDecimalPointLeavesPayingOff() {
        Intent toPay = new Intent(RuntimeEnvironment.getApplication(), OnLinePayActivity.class)
                .putExtra("result", new ScanBean("用户", "0", "1", "", "张三"));
        OnLinePayActivity pay = Robolectric.buildActivity(OnLinePayActivity.class, toPay).setup().get();
        ((EditText) pay.findViewById(R.id.edt_money)).setText(".");
        // The pay button stays disabled for "." alone, just as it does for an empty amount.
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void payAScannedCodeWithThePayPassword() throws Exception {
        String payee = AppTestSupport.loginNewUser();
        // The payee asks the server for a code of 20; the code image URL comes back in the msg
        // field of data.
        String codeUrl = new JSONObject(data("POST", "pay/QRCode/getQRCode", body("amt", "20"))).getString("msg");
        String payer = AppTestSupport.loginNewUser();
        setPayPassword(payer, "123456");
        TestHooks.addBalance(AppTestSupport.server(), payer, 50);

        // The user centre's scan hands the decoded code to the payment screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterReceiveFragment centre = new UserCenterReceiveFragment();
        // A bare AppCompatActivity hosts the fragment, and commitNow makes its view exist before
        // the scan click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        centre.getView().findViewById(R.id.ll_scan).performClick();
        Intent toScan = shadowOf(host).getNextStartedActivity();
        // Stands in for the scanner by returning the decoded text of the real code under
        // codedContent.
        shadowOf(host).receiveResult(toScan, Activity.RESULT_OK, new Intent().putExtra("codedContent", scan(codeUrl)));
        Intent toPay = shadowOf(host).getNextStartedActivity();
        assertEquals(OnLinePayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("20", ((ScanBean) toPay.getSerializableExtra("result")).getAmt());

        OnLinePayActivity pay = Robolectric.buildActivity(OnLinePayActivity.class, toPay).setup().get();
        // The scanned amount of 20 is filled into the payment screen.
        assertEquals("20", ((EditText) pay.findViewById(R.id.edt_money)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_password)).setText("654321");
        // Entering six digits alone submits the dialog. A wrong password gives a toast, the screen
        // stays open, and the balance stays at 50.
        AppTestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(50.0, balance(), 0.001);

        ((EditText) pay.findViewById(R.id.edt_money)).setText("");
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
        ((EditText) pay.findViewById(R.id.edt_money)).setText("20");
        pay.findViewById(R.id.btn_pay).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_password)).setText("123456");
        AppTestSupport.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // With the right password the payer goes from 50 to 30, and after logging in as the payee
        // that account shows 20.
        assertEquals(30.0, balance(), 0.001);
        AppTestSupport.login(payee, "secret1");
        assertEquals(20.0, balance(), 0.001);
    }
}
