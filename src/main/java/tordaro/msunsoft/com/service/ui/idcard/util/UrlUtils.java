package tordaro.msunsoft.com.service.ui.idcard.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 身份证图片的旋转与保存。
 */
public class UrlUtils {

    /** The bitmap turned clockwise by degree. */
    public static Bitmap rotatePicture(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as JPEG at path and returns path, or null on failure. It is written beside
     * and then renamed over, so a reader that already opened the old file reads it whole.
     */
    public static String saveBmpToPath(Bitmap bitmap, String path) {
        File temp = new File(path + ".tmp");
        try {
            FileOutputStream out = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return temp.renameTo(new File(path)) ? path : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
