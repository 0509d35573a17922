/*
 * Takes an ID card picture chosen by the user, copies it into the app's external files directory
 * and runs Baidu OCR on it. onCreate opens the image picker once. onActivityResult copies the
 * chosen stream to a file and starts the asynchronous recognition. Either OCR callback builds the
 * result bundle and closes the page through finishWith. A cancelled pick or a failed copy closes
 * the page without setting a result, so the caller sees RESULT_CANCELED.
 */
package tordaro.msunsoft.com.service.ui.idcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tordaro.msunsoft.com.service.ui.BaseActivity;

/**
 * 身份证拍摄：没有相机时取用户选的图片，存成文件后交百度 OCR 识别 "id_card_side"（front/back）那一面。
 * 结果以 "bundle" 交回：img_path、direction 和识别出的字段；识别失败时字段为空。
 */
public class CameraScanActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has a saved state and skips this, so the picker is not opened a
        // second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other reply, or a pick with no content Uri, just closes the page.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // The side string goes into both the file name and the OCR parameters.
        final String side = getIntent().getStringExtra("id_card_side");
        // The millisecond timestamp gives each shot its own file, so an earlier picture of the
        // same side is not overwritten.
        final File file = new File(getExternalFilesDir(null), "idcard_" + side + "_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read stops returning a positive count, which is -1
            // at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        IDCardParams param = new IDCardParams();
        param.setImageFile(file);
        param.setIdCardSide(side);
        // With direction detection on, the result's getDirection is passed back as "direction".
        param.setDetectDirection(true);
        // Recognition is asynchronous. The page stays open until one of the two callbacks calls
        // finishWith.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("img_path", file.getAbsolutePath());
                bundle.putInt("direction", result.getDirection());
                bundle.putString("name", words(result.getName()));
                bundle.putString("gender", words(result.getGender()));
                bundle.putString("race", words(result.getEthnic()));
                bundle.putString("id_card_number", words(result.getIdNumber()));
                bundle.putString("address", words(result.getAddress()));
                bundle.putString("birthday", words(result.getBirthday()));
                bundle.putString("issued_by", words(result.getIssueAuthority()));
                bundle.putString("valid_date", words(result.getExpiryDate()));
                finishWith(bundle);
            }

            @Override
            public void onError(OCRError error) {
                // No recognition: the picture still goes back, with empty fields to type in.
                Bundle bundle = new Bundle();
                bundle.putString("img_path", file.getAbsolutePath());
                bundle.putInt("direction", 0);
                for (String key : new String[]{"name", "gender", "race", "id_card_number", "address", "birthday",
                        "issued_by", "valid_date"}) {
                    bundle.putString(key, "");
                }
                finishWith(bundle);
            }
        });
    }

    /**
     * Empty string for a missing field or missing text, so every key in the bundle holds a
     * non-null string.
     */
    private static String words(Word word) {
        return word == null || word.getWords() == null ? "" : word.getWords();
    }

    /**
     * Wraps the fields under the single "bundle" extra and closes the page with RESULT_OK.
     */
    private void finishWith(Bundle bundle) {
        setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
        finish();
    }
}
