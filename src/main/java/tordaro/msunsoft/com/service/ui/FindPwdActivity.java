/*
 * Resets a forgotten password in two steps. Get-code checks the phone number, asks vcc/token to
 * send an SMS and stores the reply's data in GlobalVar.token_yanzhnegma. Confirm checks that the
 * code and new password are not empty, then posts phone, code, that stored token and password.
 * Both requests use Answer, which leaves start, cancel and progress empty and toasts any failure,
 * so each call supplies only onSuccess.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号收到的验证码通过后设置新密码（uc/register/resetPassword）。
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Only this step checks the number's format, so confirm later sends whatever phone
                // text is in the field.
                if (!Utils.isMobileNO(et_phone.getText().toString())) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // sendSms=true asks for the SMS, and subject carries the phone number.
                    Utils.getNoresult(this, GlobalVar.httpUrl + "vcc/token?sendSms=true&subject="
                            + et_phone.getText().toString(), new Answer() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            // Kept globally for resetPassword to send. A confirm before this reply
                            // arrives sends whatever token is stored at that moment.
                            GlobalVar.token_yanzhnegma = new JSONObject(result).getString("data");
                        }
                    });
                }
                break;
            case R.id.tv_sure:
                // The code is checked before the password, so when both are empty only the code
                // message shows.
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    resetPassword();
                }
                break;
        }
    }

    private void resetPassword() {
        JSONObject body = new JSONObject();
        try {
            // The phone is read again here, so a number edited after the code was sent goes out
            // with the earlier token.
            body.put("phoneNumber", et_phone.getText().toString());
            body.put("smsCode", et_code.getText().toString());
            body.put("smsToken", GlobalVar.token_yanzhnegma);
            body.put("password", et_pwd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postNoResult(this, GlobalVar.httpUrl + "uc/register/resetPassword", body.toString(), new Answer() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                // success true closes the screen for login, and false keeps it open with the
                // server's msg. A reply without success throws the JSONException that onSuccess
                // declares.
                if (object.getBoolean("success")) {
                    Toast.makeText(FindPwdActivity.this, "密码已重置，请登录", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(FindPwdActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** 只关心返回结果；请求失败时提示 */
    private abstract class Answer implements HttpInterFace.HttpCallBack {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // msg is appended as given, so the toast reads 请求失败： followed by the request's
            // message.
            Toast.makeText(FindPwdActivity.this, "请求失败：" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
