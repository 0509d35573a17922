/*
 * Posts work to the main thread through a single Handler on the main Looper.
 */
package tordaro.msunsoft.com.service.Utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public class ThreadUtil {

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 判断是否在主线程
     *
     * @return true-主线程，false-子线程
     */
    public static boolean isMainThread() {
        // myLooper is null on a thread without a Looper, so such a thread counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 确保在主线程中运行
     *
     * @param runnable 要执行的代码
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // post always queues, so even on the main thread the runnable runs later, never inline.
        sHandler.post(runnable);
    }

    public static void runOnUiThread(long delayMilli, @NonNull Runnable runnable) {
        sHandler.postDelayed(runnable, delayMilli);
    }

    public static void removeCallback(@NonNull Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

}
