/*
 * Shows toasts in two independent ways. showShort reuses one cached Toast and swaps only its text.
 * showToast cancels the last toast it made and shows a new one.
 */
package tordaro.msunsoft.com.service.Utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {

    private static Toast toast;

    public static Toast showShort(Context context, CharSequence message) {
        if (toast == null) {
            // The static field keeps this first context alive, and the cached toast always stays
            // short.
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
         return toast;
    }

    private static WeakReference<Toast> sTemp;

    public static void shortToast(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(CharSequence msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence msg, int duration) {
        if (sTemp != null && sTemp.get() != null) {
            // Cancelling first lets a rapid second call replace the toast rather than queue behind
            // it.
            sTemp.get().cancel();
            sTemp.clear();
        }

        Toast toast = Toast.makeText(ContextUtil.get().getAppContext(), msg, duration);
        // The weak reference lets a finished toast be collected while it can still be cancelled.
        sTemp = new WeakReference<>(toast);
        toast.show();
    }
}
