/*
 * Builds a titleless dialog whose only content is a ProgressBar with 20 dp of padding on each
 * side, and which touches outside it do not close. The private constructor makes createDialog the
 * only way to get an instance.
 */
package tordaro.msunsoft.com.service.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：a small dialog with a spinning ProgressBar. Show and close it with
 * Utils.showProgressDialog and Utils.dismissProgressDialog.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Requested before setContentView, the order the window requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        // 20 dp in pixels; at density 2.0 this is 40 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        dialog.setContentView(progressBar);
        // Only outside touches are turned off; the dialog stays cancelable, so the back key still
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
