/*
 * Second step of a verification flow: it takes the identity token from the previous screen, asks
 * the server for an SMS code for an 11-character phone number, then posts the phone, the typed
 * code, the identity token and the server's SMS token to the verify endpoint. The two text
 * watchers keep userPhone and userCode current and turn the buttons on and off. getYanzhengma
 * stores tokenCode and starts the 60-second TimeCount. toVerifyPhone sends all four values, and a
 * successful check passes the returned token to the pay-password screen.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_verify_code;
    private Button btn_verify;

    private String userPhone;
    private String userCode;

    private EditText edt_user_phone;
    private EditText edt_code_number;
    /**
     * Countdown that locks the code button after a code request succeeds; it is built once in
     * onCreate and started again by each successful request.
     */
    private TimeCount time;
    /**
     * Token from the identity step, read from the "idCardToken" extra and sent as
     * identityPayToken; it is null if the screen was opened without that extra.
     */
    private String idCardToken;
    /**
     * SMS token from the data field of a successful code request, sent as the token field on
     * verify; it stays null until a request succeeds.
     */
    private String tokenCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        idCardToken=getIntent().getStringExtra("idCardToken");
        // 60000 ms total with a 1000 ms tick, so the button counts down from about 60 seconds in
        // one-second steps.
        time = new TimeCount(60000, 1000);
        initView();
        setListener();

    }

    private void setListener() {
        // Both buttons start disabled because both fields start empty; only the watchers below
        // enable them.
        btn_verify_code.setEnabled(false);
        btn_verify.setEnabled(false);

        btn_verify.setOnClickListener(this);
        btn_verify_code.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        edt_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher fires only for the phone field but reads both fields, because the
                // verify button needs both. Example: an 11-character phone with a 4-character code
                // enables verify; an 11-character phone alone enables only the code button.
                userPhone = edt_user_phone.getText().toString();
                userCode = edt_code_number.getText().toString();
                if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11 &&
                        !TextUtils.isEmpty(userCode) && userCode.length() == 4) {
                    btn_verify.setEnabled(true);
                } else {
                    btn_verify.setEnabled(false);
                }
                // The code button depends only on the phone length, and this changes only its
                // enabled state, not the clickable state that TimeCount sets.
                if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11) {
                    btn_verify_code.setEnabled(true);
                } else {
                    btn_verify_code.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_code_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same verify rule as the phone watcher; edits to the code field never affect the
                // code-request button.
                userPhone = edt_user_phone.getText().toString();
                userCode = edt_code_number.getText().toString();
                if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11 &&
                        !TextUtils.isEmpty(userCode) && userCode.length() == 4) {
                    btn_verify.setEnabled(true);
                } else {
                    btn_verify.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initView() {
        edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
        edt_code_number = (EditText) findViewById(R.id.edt_code_number);

        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify_code = (Button) findViewById(R.id.btn_verify_code);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:  //监听返回按钮,返回上一个页面
                VerifyPhoneActivity.this.finish();
                break;
            case R.id.btn_verify_code: //获取验证码
                getYanzhengma();

                break;
            case R.id.btn_verify:
                //验证手机号 下一步
                toVerifyPhone();
                break;
        }
    }

    public void getYanzhengma() {
        // The phone number goes in as the subject query value, after sendSms=true.
        String url=GlobalVar.httpUrl+"vcc/token?sendSms=true&subject="+userPhone;


        Utils.getNoresult(VerifyPhoneActivity.this, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject mObject=new JSONObject(s);
                    // The countdown starts only when success is true, so after a rejected request
                    // the button stays free for another try, and the server's msg is shown.
                    if(mObject.getBoolean("success")){
                        time.start();
                        tokenCode=mObject.getString("data");

                    }else {
                        Toast.makeText(VerifyPhoneActivity.this,mObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is only printed; the user sees no
                    // message and no countdown starts.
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

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a fixed prefix followed by the error text from the
                // callback.
                Toast.makeText(VerifyPhoneActivity.this,"获取验证码失败"+s,Toast.LENGTH_LONG).show();
            }
        });

    }

    //手机号验证
    private void toVerifyPhone() {

      // VerifyUserActivity posts its name and ID number to this same path; this screen sends the
      // phone fields.
      String url=GlobalVar.httpUrl+"common/payPwd/verifyIdCard";
        final JSONObject mObject=new JSONObject();
        try {
            mObject.put("phoneNum",userPhone);
            mObject.put("phoneCode",userCode);
            mObject.put("identityPayToken",idCardToken);
            // tokenCode holds the result of the latest successful code request, so requesting a
            // new code replaces the token sent here.
            mObject.put("token",tokenCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(VerifyPhoneActivity.this, url, mObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String s) {

                // Logs the raw reply under the "errors" tag for every response, success or not.
                Log.e("errors",s);
                try {
                    JSONObject mObject=new JSONObject(s);
                    if(mObject.getBoolean("success")){
                       // On success the flow moves on with the phone token from data. This screen
                       // finishes, so Back does not return to it.
                       Intent mIntent=new Intent(VerifyPhoneActivity.this,InputPaypswActivity.class);
                       mIntent.putExtra("phoneToken",mObject.getString("data"));

                        startActivity(mIntent);
                        VerifyPhoneActivity.this.finish();
                    }else {
                        Toast.makeText(VerifyPhoneActivity.this,mObject.getString("msg"),Toast.LENGTH_LONG).show();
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

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(VerifyPhoneActivity.this,s,Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 倒计时时间
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {
            // Switches clickable, not enabled, so it does not clash with the phone watcher, which
            // sets only enabled; it is set again on every tick.
            btn_verify_code.setClickable(false);
            // Integer division drops the remainder, so 42500 ms left shows "重新发送(42s)".
            btn_verify_code.setText("重新发送(" + millisUntilFinished / 1000 + "s)");//按钮显示倒计时
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            // Restores the original label and lets the button accept clicks again, so a new code
            // can be requested.
            btn_verify_code.setText("获取验证码");
            btn_verify_code.setClickable(true);//重新获得点击

        }
    }
}
