/*
 * Settings screen that shows the user's name and cache size and leads to changing the password,
 * phone or name, clearing the cache and logging out. onClick dispatches on the view id. A name
 * change comes back through onActivityResult under request code 1 and is stored in
 * GlobalVar.User_name. Logout and cache clearing each ask for confirmation in a dialog before they
 * act.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.DataCleanManager;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.View.AlertDialogs;
import tordaro.msunsoft.com.service.model.User;
import tordaro.msunsoft.com.service.model.UserList;

import java.util.ArrayList;

/**
 * 个人中心设置界面
 */
public class MySettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCache, tv_user_name;
    private Context context;
    private RelativeLayout rl_change_phone, rl_change_pw;
    private Button btn_exit;
    private String cacheNum;
    private AlertDialogs myDialog;
    private LinearLayout ll_back;
    /**
     * Filled by UserList.run() when the activity is built and emptied on logout.
     */
    private ArrayList<User> userArrayList = UserList.run();
    private  ImageView  iv_back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        init();
    }

    public void init() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_change_phone = (RelativeLayout) findViewById(R.id.rl_change_phone);
        rl_change_phone.setOnClickListener(this);
        rl_change_pw = (RelativeLayout) findViewById(R.id.rl_change_pw);
        rl_change_pw.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tvCache = (TextView) findViewById(R.id.tv_cache);
        tvCache.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setText(GlobalVar.User_name);
        findViewById(R.id.rl_change_name).setOnClickListener(this);
        // The dialog is built once here and reused by clearCache.
        myDialog = new AlertDialogs(this).builder();
        try {
            // If measuring throws, the error is only logged and cacheNum stays null for the label
            // below.
            cacheNum = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCache.setText(cacheNum);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_change_pw:
                startActivity(new Intent(context, ChangePwdActivity.class));

                break;
            case R.id.rl_change_phone:
                startActivity(new Intent(context, ChangePhoneActivity.class));

                break;
            case R.id.btn_exit:
                logoutPrompt(this);
                break;
            case R.id.tv_cache:
                clearCache();
                break;
            case R.id.rl_change_name:
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(new Intent(context, ReviseNameActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for code 1 is applied; its "name" extra replaces the global name
        // and the label.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            GlobalVar.User_name = data.getStringExtra("name");
            tv_user_name.setText(GlobalVar.User_name);
        }
    }

    /**
     * Builds a confirm dialog from R.layout.dialog_style; the cancel button only closes it.
     */
    public void  logoutPrompt(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置自定义的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_style, null);
        builder.setCancelable(true);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView messesage = (TextView) view.findViewById(R.id.dialog_edit);
        messesage.setText("确定退出吗？");
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btnsure = (TextView) view.findViewById(R.id.btn_comfirm);
        // The dialog is created now, and the custom view is given to its window after show at the
        // end of this method.
        final AlertDialog dialog = builder.create();
        //点击取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //点击确定按钮
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Logout empties the token and its type both in GlobalVar and in
                // SharedPreferences, so neither the running app nor a later start keeps them.
                GlobalVar.access_token = "";
                GlobalVar.token_type = "";
                userArrayList.clear();
                SharedPreferencesUtils.setToken(MySettingsActivity.this, "");
                SharedPreferencesUtils.setType(MySettingsActivity.this, "");
                // GlobalVar.SETTING is set to 1 before finish, for whatever screen reads it after
                // this one closes.
                GlobalVar.SETTING = 1;
                finish();
            }
        });
        dialog.show();
        // Called after show, so the view replaces the dialog's own layout in its window.
        dialog.getWindow().setContentView(view);
    }

    /**
     * Asks for confirmation in the reusable dialog; cancelling does nothing more.
     */
    private void clearCache() {
        myDialog.setGone().setTitle("提示").setMsg("确定要清除当前缓存？").setNegativeButton("取消", null)

                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "缓存清理中,请耐心等待..", Toast.LENGTH_SHORT).show();
                        DataCleanManager.cleanInternalCache(context);
                        // After a fixed 5000 ms the label is set to "0MB" and a done toast shows,
                        // without measuring the cache again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tvCache.setText("0MB");
                                Toast.makeText(context, "缓存已清理完毕", Toast.LENGTH_SHORT).show();
                            }
                        }, 5000);
                        // The dialog closes at once; the delayed label update runs later by
                        // itself.
                        myDialog.dismiss();
                    }
                }).show();

    }
}
