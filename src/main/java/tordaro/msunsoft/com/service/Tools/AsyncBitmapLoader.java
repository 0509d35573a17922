/*
 * Starts a new thread on each call to download and decode a picture from a URL, then posts the
 * bitmap to the main thread, where the callback gets it together with the ImageView it was asked
 * for.
 */
package tordaro.msunsoft.com.service.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from a URL off the main thread and hands it to the callback on the main thread.
 */
public class AsyncBitmapLoader {

    public interface ImageCallBack {
        void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    public void loadBitmap(final ImageView imageView, final String imageUrl, final ImageCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so the post below runs on
        // the UI thread whatever thread called loadBitmap.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A response that does not decode as a picture gives null, and then the
                    // callback is not called.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.imageLoad(imageView, bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a network error, is only printed and
                    // the callback is not called.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
