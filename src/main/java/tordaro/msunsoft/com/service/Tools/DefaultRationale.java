/*
 * Implements AndPermission's Rationale: lists the requested permissions by their readable names in
 * a dialog that back and outside taps cannot close, and answers the pending request through the
 * executor.
 */
package tordaro.msunsoft.com.service.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Explains, before asking again, why the denied permissions are needed. 继续 asks for them again,
 * 取消 gives up and the request reports them as denied.
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText turns the raw permission strings into text the user can read.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "需要以下权限才能继续使用该功能：\n" + TextUtils.join("\n", permissionNames);

        // Not cancelable, so the dialog closes only through one of its two buttons, and each of
        // them answers the executor with execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
