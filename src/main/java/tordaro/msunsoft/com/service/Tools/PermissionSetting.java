/*
 * Shows a dialog listing, by readable names, permissions the user denied for good, and answers
 * AndPermission's SettingService: the positive button opens the app's settings page, the negative
 * one cancels.
 */
package tordaro.msunsoft.com.service.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * For permissions the user denied for good: asks to allow them in the app's system settings page.
 */
public class PermissionSetting {

    /**
     * Used both for the readable names and as the dialog's context, so it must be an Activity; an
     * application context cannot show an AlertDialog.
     */
    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the prompt; 去设置 opens the app's settings page, 取消 only closes it.
     */
    public void showSetting(final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = "您已拒绝以下权限，请在设置中允许：\n" + TextUtils.join("\n", permissionNames);

        // Got once before the dialog is built so that both button listeners answer the same
        // service.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }
}
