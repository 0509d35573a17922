/*
 * Lets the user change the account password. Both fields must be non-empty, and then the old and
 * new passwords go as a JSON body to uc/users/v2/updatePassword through Utils.postTokenResult. The
 * reply is mapped with Gson onto CallBackVo, whose success flag decides between closing the screen
 * and showing the server's message.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.CallBackVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_sure_change;
    private EditText et_original_pwd, et_new_pwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_original_pwd = (EditText) findViewById(R.id.et_original_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        tv_sure_change = (TextView) findViewById(R.id.tv_sure_change);
        iv_back.setOnClickListener(this);
        tv_sure_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure_change:
                // Only emptiness is checked; the new password is not compared with the old one,
                // and no length or format rule is applied.
                if (TextUtils.isEmpty(et_original_pwd.getText().toString())) {
                    Toast.makeText(ChangePwdActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(et_new_pwd.getText().toString())) {
                    Toast.makeText(ChangePwdActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                    return;
                }
                changePw();
                break;
        }
    }

    public void changePw() {
        String url = GlobalVar.httpUrl + "uc/users/v2/updatePassword";
        // The body is built as a JSON object and passed on as its string form, with keys
        // oldPassword and password.
        JSONObject object = new JSONObject();
        try {
            object.put("oldPassword", et_original_pwd.getText().toString());
            object.put("password", et_new_pwd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses this activity as the context for the request; the reply handling happens in the
        // callback below.
        Utils.postTokenResult(ChangePwdActivity.this, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                // The reply's success flag picks the branch; on failure the server-supplied msg is
                // shown as the toast text.
                CallBackVo callBackVo = new Gson().fromJson(result, CallBackVo.class);
                if (callBackVo.isSuccess()) {
                    MDialog.getInstance(ChangePwdActivity.this).showToast("修改成功");
                    finish();
                } else {
                    MDialog.getInstance(ChangePwdActivity.this).showToast(callBackVo.getMsg());
                }
                // The log call still runs after finish(), because finish() only schedules the
                // close and does not end this method.
                Log.e("onSuccess", result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Every transport failure shows the same fixed toast whatever its cause; the
                // response text, exception message and exception code go only to the log.
                MDialog.getInstance(ChangePwdActivity.this).showToast("请检查密码是否输入错误");
                Log.e("errors", s + e.getMessage() + e.getExceptionCode());
            }

            @Override
            public void onCancelled() {

            }
        });
    }
}
