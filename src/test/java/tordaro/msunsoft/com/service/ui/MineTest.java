/*
 * Robolectric tests of the personal centre. They cover switching between its two halves, the
 * log-in and certification gates in front of its entries, and the scan flow that decodes a QR code
 * from a picked image. Helpers build the activity, click a view and then drain the main looper so
 * posted work runs, and read the class of the next started activity. The scan test renders real QR
 * images with ZXing and ImageIO and asks for native graphics so the picked image can be decoded.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.home.MainActivity;
import tordaro.msunsoft.com.service.ui.scanner.android.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * setup() runs the activity through create, start, post-create and resume before it is
     * returned.
     */
    private static MineActivity mine() {
        AppTestSupport.server();
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click runs anything the handler posted, so dialogs and toasts
        // exist before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous one; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void switchesCentresAndLeadsToEmployerHome() {
        GlobalVar.access_token = "";
        MineActivity mine = mine();
        assertNotNull(mine.findViewById(R.id.ll_mine_skill));
        // The release tab removes the skill row from the view tree and shows the order row; the
        // receive tab later brings the insurance row back.
        click(mine, R.id.rb_release);
        assertNull(mine.findViewById(R.id.ll_mine_skill));
        assertNotNull(mine.findViewById(R.id.ll_mine_order));
        click(mine, R.id.tv_employer_home);
        assertEquals(MainActivity.class.getName(), started(mine));
        click(mine, R.id.rb_receive);
        assertNotNull(mine.findViewById(R.id.ll_myInsurance));
    }

    @Test
    public void entriesAskForLogInAndWalletForCertification() throws Exception {
        GlobalVar.access_token = "";
        MineActivity mine = mine();
        click(mine, R.id.ll_mine_authentication);
        // Logged out, the click starts nothing and opens a prompt instead; the prompt's confirm
        // button is what leads to LoginActivity.
        assertNull(started(mine));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_comfirm).performClick();
        assertEquals(LoginActivity.class.getName(), started(mine));

        AppTestSupport.loginNewUser();
        // Empty ID-card and face statuses leave the new user uncertified: certification opens, but
        // the wallet only shows a toast and starts nothing.
        GlobalVar.idcardStatus = GlobalVar.faceStatus = "";
        click(mine, R.id.ll_mine_authentication);
        assertEquals(MyCertificationActivity.class.getName(), started(mine));
        click(mine, R.id.ll_mine_wallet);
        assertEquals("请完成实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(started(mine));
    }

    /** A black-on-white PNG of the text as a QR code, or a blank one for null. */
    static Uri picture(String qrText) throws Exception {
        // The size matches the one given to the encoder, so each matrix cell maps to exactly one
        // pixel.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // For null text m stays null, and every pixel is then written white, giving an image with
        // no code in it.
        BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++)
                image.setRGB(x, y, m != null && m.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("pick", ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanDecodesThePickedQrCode() throws Exception {
        AppTestSupport.loginNewUser();
        MineActivity mine = mine();
        click(mine, R.id.ll_scan);
        ShadowActivity.IntentForResult scan = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a FragmentActivity can pack extra bits into
        // the upper half of a request code.
        assertEquals(305, scan.requestCode & 0xffff);

        String code = "{\"userId\":\"42\",\"amt\":\"12.5\"}";
        // CaptureActivity is run twice on the same intent. A picture of the JSON text must come
        // back as codedContent with RESULT_OK, and a blank picture must cancel and show a toast.
        for (String text : new String[]{code, null}) {
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // At start CaptureActivity asks for an image with ACTION_GET_CONTENT; receiveResult
            // hands it the temporary PNG as if a user had picked it.
            shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text)));
            assertTrue(capture.isFinishing());
            if (text != null) {
                assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
                assertEquals(code, shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
            } else {
                assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
                assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
