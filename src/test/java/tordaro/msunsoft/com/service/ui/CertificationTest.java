/*
 * Covers the certification screens end to end against the local server: the hub with its personal
 * and enterprise pages, ID card scanning and submission, face certification and face scanning, and
 * the corporation and business licence forms. @Before logs in a newly registered user and grants
 * camera and storage permissions, so every status starts unset in each test. Prerequisites such as
 * an ID card certification are set straight through the API. The screens are driven by clicking
 * views and answering their for-result intents through Robolectric shadows. The main looper is
 * polled until a toast, a text or finishing shows that a reply arrived, and results are checked on
 * screen and again through uc/users/current.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.Fragment.MusnsoftAuthenFragment;
import tordaro.msunsoft.com.service.Fragment.PersonalAuthenFragment;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.baiduai.FaceDetectActivity;
import tordaro.msunsoft.com.service.baiduai.FaceHomeDelectActivity;
import tordaro.msunsoft.com.service.ui.idcard.CameraScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * Added into idNumber so two numbers made in the same nanosecond still differ.
     */
    private static int seq;

    @Before
    public void logIn() throws Exception {
        // A new phone each time, so no certification from an earlier test carries over.
        AppTestSupport.loginNewUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * The current user's data object; its status fields such as idcardStatus and faceStatus are
     * compared as the strings "0" and "1".
     */
    private static JsonObject me() throws Exception {
        return AppTestSupport.api("GET", "uc/users/current", null).getAsJsonObject("data");
    }

    /**
     * Seventeen zero-padded digits from nanoTime plus the counter modulo 10^17, then "X": a
     * remainder of 42 gives 00000000000000042X, 18 characters.
     */
    private static String idNumber() {
        return String.format("%017d", (System.nanoTime() + ++seq) % 100000000000000000L) + "X";
    }

    /**
     * Certifies the ID card through the API alone, so tests that need it skip the scan screens;
     * the file path fields are plain placeholders.
     */
    private static void certifyIdCard() throws Exception {
        AppTestSupport.api("POST", "common/verify/card", "{\"idcardName\":\"张三\",\"idcardNum\":\"" + idNumber()
                + "\",\"filePathFront\":\"f\",\"filePathBack\":\"b\"}");
    }

    /**
     * Runs the work queued on the main looper, such as an activity start posted by a dialog click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the picker that the screen opened with the given picture. */
    private static void pick(Activity a, Uri picture) {
        // Takes the activity's latest for-result start, requires it to be a GET_CONTENT picker,
        // then returns RESULT_OK with the picture as data, as a gallery would.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Returns the root view of the hub's attached fragment of this type; the pages exist once
     * setup() has run, and an AssertionError names the type if none matches.
     */
    private static View page(MyCertificationActivity hub, Class<? extends Fragment> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getName());
    }

    @Test
    public void hubShowsBothPagesFromTheServer() throws Exception {
        // Both certifications are made before the hub opens, so both pages load certified states.
        certifyIdCard();
        AppTestSupport.api("POST", "common/verify/addLeagl", "{\"entName\":\"某建筑公司\",\"entNum\":\"91110000123456789X\","
                + "\"idcardName\":\"李四\",\"idcardNum\":\"" + idNumber() + "\"}");
        MyCertificationActivity hub = Robolectric.buildActivity(MyCertificationActivity.class).setup().get();
        View personal = page(hub, PersonalAuthenFragment.class), enterprise = page(hub, MusnsoftAuthenFragment.class);
        // Each page fills from its own server reply, so both buttons are polled until they show
        // the certified text.
        AppTestSupport.waitFor(() -> text(personal, R.id.btn_identity_auth).equals("已认证")
                && text(enterprise, R.id.btn_identity_auth).equals("已认证"));
        assertEquals("张三", text(personal, R.id.person_msunsoft));
        assertTrue(text(personal, R.id.tv_number).startsWith("身份证号："));
        // The face button still offers certification, because only the ID card was certified.
        assertEquals("去认证", text(personal, R.id.btn_face_auth));
        assertEquals("完成企业认证", text(enterprise, R.id.person_msunsoft));

        hub.findViewById(R.id.btn_enterprise_auth).performClick();
        // The enterprise button moves the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
        enterprise.findViewById(R.id.btn_face_auth).performClick();
        // The fragments start activities through their host, so the started intent is read from
        // the hub's shadow.
        assertEquals(BusinessLicenceActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        personal.findViewById(R.id.btn_face_auth).performClick();
        assertEquals(FaceDetectActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** Takes one card side through CameraScanActivity and hands its result back; waits for the upload. */
    private static Bundle scanSide(PersonActivity person, int side, String sideName) throws Exception {
        // Clicking a side's area starts CameraScanActivity for result, with the side in the
        // "id_card_side" extra.
        person.findViewById(side).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(sideName, scan.intent.getStringExtra("id_card_side"));
        // Built from the same intent so it sees the side; the picture is then picked from the
        // gallery picker instead of taken with the camera.
        CameraScanActivity camera = Robolectric.buildActivity(CameraScanActivity.class, scan.intent).setup().get();
        pick(camera, MineTest.picture(null));
        // Once the scan finishes, its result code and intent are handed to PersonActivity as its
        // onActivityResult would get them.
        AppTestSupport.waitFor(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        shadowOf(person).receiveResult(scan.intent, shadowOf(camera).getResultCode(), result);
        // The upload shows a dialog; once it is no longer showing, the upload has answered.
        AppTestSupport.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The "bundle" extra holds the scan's fields, such as img_path and name.
        return result.getBundleExtra("bundle");
    }

    @Test
    public void personalIdCardIsScannedUploadedAndVerified() throws Exception {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        Bundle front = scanSide(person, R.id.Rl_card_positive, "front");
        // The scanned image is stored as a file, and the test expects an empty name from this
        // picture.
        assertTrue(new File(front.getString("img_path")).isFile());
        assertEquals("", front.getString("name"));
        assertEquals(View.VISIBLE, person.findViewById(R.id.iv_idcard_front).getVisibility());
        scanSide(person, R.id.Rl_card_msunsoft, "back");
        // After the back side, the back-side prompt is hidden.
        assertEquals(View.GONE, person.findViewById(R.id.lly_idcard_back).getVisibility());

        String number = idNumber();
        type(person, R.id.et_name, "王五");
        type(person, R.id.et_number, number);
        person.findViewById(R.id.btn_commit).performClick();
        // The success toast marks the end of the submission; the screen then sets RESULT_OK, and
        // the server reports status "1" with the typed number.
        AppTestSupport.waitFor(() -> "认证成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        assertEquals("1", me().get("idcardStatus").getAsString());
        assertEquals(number, me().get("idcardNum").getAsString());
    }

    @Test
    public void withOnlyTheCameraGrantedTheScanAsksForStorage() throws Exception {
        // Only write storage is denied; the camera stays granted from @Before.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.findViewById(R.id.Rl_card_positive).performClick();
        // The first click shows a toast and asks for permissions, with write storage among them,
        // and does not start the scan.
        assertEquals("需要获取相机与存储权限!", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(person).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Once storage is granted, the same click starts CameraScanActivity for result.
        person.findViewById(R.id.Rl_card_positive).performClick();
        assertEquals(CameraScanActivity.class.getName(),
                shadowOf(person).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void personalChecks() throws Exception {
        // Nothing is sent until the name, the number and both sides are there.
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        type(person, R.id.et_name, "王五");
        type(person, R.id.et_number, idNumber());
        // Name and number are filled but neither side is scanned, so submitting stops at a toast.
        person.findViewById(R.id.btn_commit).performClick();
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());

        // Face certification waits for the ID card's.
        MyCertificationActivity hub = Robolectric.buildActivity(MyCertificationActivity.class).setup().get();
        View personal = page(hub, PersonalAuthenFragment.class);
        // Waits for the page to load its uncertified state from the server, so the click sees the
        // real status.
        AppTestSupport.waitFor(() -> text(personal, R.id.person_msunsoft).equals("完成个人认证"));
        personal.findViewById(R.id.btn_face_auth).performClick();
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void faceCertificationAndScanningAPerson() throws Exception {
        certifyIdCard();
        // The labelled picture's Uri is reused in the loop, where == tells it apart from the other
        // picture.
        Uri face = MineTest.picture("face of 张三");
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        detect.findViewById(R.id.btn_face).performClick();
        pick(detect, face);
        // On success the activity finishes, shows the success toast, and the server sets
        // faceStatus to "1".
        AppTestSupport.waitFor(detect::isFinishing);
        assertEquals("人脸认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", me().get("faceStatus").getAsString());

        // The same face is found as a verified person and recorded; another face is not.
        for (Uri picture : new Uri[]{face, MineTest.picture("someone else")}) {
            // Each scan finishes and starts CallBackActivity, whose status text shows whether the
            // face matched a certified person.
            FaceHomeDelectActivity scan = Robolectric.buildActivity(FaceHomeDelectActivity.class).setup().get();
            scan.findViewById(R.id.btn_face).performClick();
            pick(scan, picture);
            AppTestSupport.waitFor(scan::isFinishing);
            Intent shown = shadowOf(scan).getNextStartedActivity();
            CallBackActivity result = Robolectric.buildActivity(CallBackActivity.class, shown).setup().get();
            assertEquals(picture == face ? "已实名认证" : "未实名认证", text(result.getWindow().getDecorView(), R.id.tv_status));
        }
        // First page of ten records; the first one carries the certified ID card's name, so the
        // matching scan was recorded.
        JsonObject records = AppTestSupport.api("GET", "common/verify/queryAttendRecord?current=1&size=10", null)
                .getAsJsonObject("data");
        assertEquals("张三", records.getAsJsonArray("records").get(0).getAsJsonObject().get("idcard_name").getAsString());
    }

    @Test
    public void faceCertificationRefusedWithoutIdCard() throws Exception {
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        detect.findViewById(R.id.btn_face).performClick();
        pick(detect, MineTest.picture(null));
        AppTestSupport.waitFor(() -> "请先完成身份认证".equals(ShadowToast.getTextOfLatestToast()));
        // Refused without an ID card: the activity stays open and faceStatus stays "0".
        assertFalse(detect.isFinishing());
        assertEquals("0", me().get("faceStatus").getAsString());
    }

    @Test
    public void corporationIsChecked() throws Exception {
        CorporationActivity corp = Robolectric.buildActivity(CorporationActivity.class).setup().get();
        type(corp, R.id.ed_msunsoft, "某建筑公司");
        // Only the company name is typed, so the first commit stops at the missing registration
        // code.
        corp.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入企业注册码", ShadowToast.getTextOfLatestToast());
        type(corp, R.id.ed_code, "91110000123456789X");
        type(corp, R.id.custom_name, "李四");
        type(corp, R.id.customcode, idNumber());
        corp.findViewById(R.id.btn_commit).performClick();
        // With every field filled, the commit finishes the activity and the server sets
        // leagalStatus to "1".
        AppTestSupport.waitFor(corp::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", me().get("leagalStatus").getAsString());
    }

    @Test
    public void businessLicenceFromCameraWithDate() throws Exception {
        BusinessLicenceActivity biz = Robolectric.buildActivity(BusinessLicenceActivity.class).setup().get();
        biz.findViewById(R.id.im_msunsoft).performClick();
        // The image opens a choice dialog; its camera choice posts an image capture start, which
        // idle() lets run.
        ShadowDialog.getLatestDialog().findViewById(R.id.paizhao).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(biz).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test picture is copied to the EXTRA_OUTPUT file so the activity finds a photo there;
        // Files.copy throws if that file already exists.
        Files.copy(Paths.get(MineTest.picture(null).getPath()), Paths.get(out.getPath()));
        // The camera writes to EXTRA_OUTPUT and may give back no intent.
        shadowOf(biz).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> ((ImageView) biz.findViewById(R.id.im_msunsoft)).getDrawable() != null);

        type(biz, R.id.ed_msunsoft, "某建筑公司");
        type(biz, R.id.ed_code, "91110000123456789X");
        type(biz, R.id.custom_name, "李四");
        biz.findViewById(R.id.btn_commit).performClick();
        // Commit is refused until a business term is set.
        assertEquals("请输入营业期限", ShadowToast.getTextOfLatestToast());
        biz.findViewById(R.id.busness_xiane).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date dialog is confirmed with its preset date, which must then appear in the
        // customcode field.
        idle();
        assertFalse(text(biz.getWindow().getDecorView(), R.id.customcode).isEmpty());
        biz.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.waitFor(biz::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The server sets entStatus to "1" and stores the ed_code registration code as
        // leagalCardNum.
        assertEquals("1", me().get("entStatus").getAsString());
        assertEquals("91110000123456789X", me().get("leagalCardNum").getAsString());
    }

    @Test
    public void businessLicenceFromTheGallery() throws Exception {
        BusinessLicenceActivity biz = Robolectric.buildActivity(BusinessLicenceActivity.class).setup().get();
        biz.findViewById(R.id.im_msunsoft).performClick();
        // The gallery choice starts a GET_CONTENT picker, which pick answers; the image view then
        // loads the picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        idle();
        pick(biz, MineTest.picture(null));
        AppTestSupport.waitFor(() -> ((ImageView) biz.findViewById(R.id.im_msunsoft)).getDrawable() != null);
    }
}
