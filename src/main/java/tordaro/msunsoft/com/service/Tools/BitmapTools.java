/*
 * Downloads a picture on the calling thread and signals a Handler when it decoded, and saves a
 * bitmap as a JPEG in the shared Pictures folder, asking the media scanner to list it and toasting
 * the result.
 */
package tordaro.msunsoft.com.service.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载网络图片、把图片存进相册。
 */
public class BitmapTools {

    /** 在调用线程下载图片；下载成功后给 handler 发消息 0。失败返回 null，不发消息。 */
    public static Bitmap returnBitMap(String url, Handler handler) {
        Bitmap bitmap = null;
        try {
            // The network read blocks until the picture has arrived, so returnBitMap belongs off
            // the main thread.
            InputStream is = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap != null) {
                // The message carries only what 0, not the bitmap; the caller keeps the returned
                // bitmap.
                handler.sendEmptyMessage(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** 存为相册目录（Pictures）下的 fileName.jpg，通知媒体库收录，并提示结果。同名文件被覆盖。 */
    public static void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, fileName + ".jpg");
        try {
            // The result of mkdirs is not checked; a folder that still does not exist makes the
            // stream below throw, which ends in the failure toast.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // Without the scan the gallery may not show the new file until a later media scan; the
            // null means no completion callback.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
