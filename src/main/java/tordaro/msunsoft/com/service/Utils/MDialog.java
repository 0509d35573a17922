package tordaro.msunsoft.com.service.Utils;

import android.content.Context;

/**
 * Short messages for a screen; hands on to ToastUtil.
 */
public class MDialog {
    private final Context context;

    private MDialog(Context context) {
        this.context = context;
    }

    public static MDialog getInstance(Context context) {
        return new MDialog(context);
    }

    public void showToast(String msg) {
        ToastUtil.showShort(context, msg);
    }
}
