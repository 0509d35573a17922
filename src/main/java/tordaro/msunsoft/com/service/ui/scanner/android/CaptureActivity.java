/*
 * Reads a QR code from a picked image instead of the camera. onCreate opens the image picker once.
 * onActivityResult decodes the chosen picture with ZXing and closes the page, returning the text
 * only when decoding succeeded.
 */
package tordaro.msunsoft.com.service.ui.scanner.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

import tordaro.msunsoft.com.service.ui.BaseActivity;

/**
 * 扫一扫：没有相机时从用户选的图片里识别二维码，把内容以 "codedContent" 随 RESULT_OK 交回调用者。
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so the picker opens only once.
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
        // A cancel or an empty reply sets no result, so the caller sees RESULT_CANCELED.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            } else {
                // The toast is shown but no result is set, so the caller also sees RESULT_CANCELED
                // here.
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        // The page closes in every case, since it only exists to pick and decode one image.
        finish();
    }

    /** The QR code's text in the picked picture, or null when there is none. */
    private String decode(Intent data) {
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // BitmapFactory returns null for unreadable data. The NullPointerException on the next
            // line is then caught below, and decode returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // One packed ARGB int per pixel, width × height in all, the form RGBLuminanceSource
            // takes.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // When no code is found, ZXing throws instead of returning, and the catch turns that
            // into null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
