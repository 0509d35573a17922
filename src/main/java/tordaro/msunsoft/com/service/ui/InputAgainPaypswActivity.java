/*
 * Second step of setting a pay password. The user enters the password again, and only if it
 * matches the first entry (the "psw" extra) is it sent, MD5-hashed, with the phone token to the
 * setPwd endpoint. On server success it sets GlobalVar.pwdStatus, shows a toast and closes;
 * otherwise the server's msg is shown.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.common.util.string.MD5;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.PswInputView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重复输入密码的界面
 */

public class InputAgainPaypswActivity extends BaseActivity{
    private PswInputView input_password;
    private String password;
    private String phoneToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_input);
        input_password= (PswInputView) findViewById(R.id.input_password);
        password=getIntent().getStringExtra("psw");
        phoneToken=getIntent().getStringExtra("phoneToken");
        input_password.setInputCallBack(new PswInputView.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                // TextUtils.equals treats two nulls as equal and null against any text as
                // different. On a mismatch only a toast appears, and the screen stays open for
                // another try.
                if(TextUtils.equals(password,result)){
                    setPayPassword();
                }else{
                    Toast.makeText(InputAgainPaypswActivity.this,"两次密码输入不一致",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setPayPassword(){
        String url = GlobalVar.httpUrl + "common/payPwd/setPwd";
        JSONObject params = new JSONObject();
        try {
            // Only the MD5 digest of the password goes into the request body; the phone token is
            // passed on from the intent unchanged.
            params.put("pwd", MD5.getStringMD5(password));
            params.put("phonePayToken",phoneToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(this, url, params.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(InputAgainPaypswActivity.this, s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.getBoolean("success")){
                        // "1" marks the pay password as set in GlobalVar; it is assigned before
                        // finish() closes the screen.
                        GlobalVar.pwdStatus="1";
                        Toast.makeText(InputAgainPaypswActivity.this,"支付密码设置成功",Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(InputAgainPaypswActivity.this,object.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }
        });
    }
}
