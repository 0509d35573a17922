/*
 * Lets the user change the bound phone number in two steps. Requesting a code checks the number's
 * format, starts a 60-second countdown on the code button, and sends a GET to vcc/token. The
 * "data" string from that reply is stored in GlobalVar.token_yanzhnegma. Confirming then POSTs the
 * phone, the typed code and that stored token to uc/users/changePhone. So the code request should
 * finish first; otherwise whatever token value the global already holds is sent. A successful
 * change sets GlobalVar.SETTING to 1 and closes the screen.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in onCreate and restarted on each code request; its tick callbacks drive the code
     * button's look and clickability.
     */
    private TimeCount time;
    private ImageView iv_back;
    private TextView tv_get_code, tv_sure_change;
    private EditText et_phone, et_code;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_sure_change = (TextView) findViewById(R.id.tv_sure_change);
        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_sure_change.setOnClickListener(this);
        // 60,000 ms in total with 1,000 ms ticks, so the label counts down roughly one second per
        // tick.
        time = new TimeCount(1000 * 60, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Either failed check returns before time.start(), so no countdown starts and no
                // request is sent.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Utils.isMobileNO(et_phone.getText().toString())) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // The countdown starts before the request is sent and whatever its outcome, so a
                // failed request still locks the button for the full minute.
                time.start();
                getYanzhengma();
                break;
            case R.id.tv_sure_change:
                // Only emptiness is checked here; the phone format is checked only when a code is
                // requested.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                changePhone(GlobalVar.httpUrl + "uc/users/changePhone", new HttpInterFace.HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing or non-boolean "success" throws JSONException, which
                                // is caught below; the user then sees no toast.
                                Boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    // The shared GlobalVar.SETTING flag is set before finish() so
                                    // it is already 1 when this activity closes.
                                    GlobalVar.SETTING = 1;
                                    Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures are only logged; the user sees no message.
                        Log.e("errors", s);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });

                break;
        }
    }

    //发送验证码
    public void getYanzhengma() {
        // The phone number goes in the subject query parameter, and sendSms=true asks the server
        // to text the code.
        String url = GlobalVar.httpUrl + "vcc/token?sendSms=true&subject=" + et_phone.getText().toString();
        Utils.getNoresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // The "data" field becomes the token that changePhone later sends as the
                        // "token" body field; if parsing throws, the previous value stays.
                        GlobalVar.token_yanzhnegma = object.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "获取验证码失败" + s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Inner, non-static class so the callbacks can reach tv_get_code and the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the clickable, styled button once the minute is over.
            tv_get_code.setBackground(getResources().getDrawable(R.drawable.denglu));
            tv_get_code.setClickable(true);
            tv_get_code.setTextColor(getResources().getColor(R.color.white));
            tv_get_code.setText("获取验证码");
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division turns the remaining time into whole seconds, e.g. 45,300 ms shows
            // "重新发送(45s)".
            tv_get_code.setClickable(false);
            tv_get_code.setBackground(getResources().getDrawable(R.drawable.gray_bg));
            tv_get_code.setTextColor(getResources().getColor(R.color.black));
            tv_get_code.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * Builds a form-encoded POST and relays each xUtils callback to onHttpCallBack, so the
     * caller's handler decides how to treat the reply.
     */
    public void changePhone(String url, final HttpInterFace.HttpCallBack onHttpCallBack) {
        LogUtils.i(url);
        LogUtils.i("************");
        RequestParams params = new RequestParams();
        try {
            // token_type and access_token are joined directly, with no separator added here.
            params.addHeader("authorization", GlobalVar.token_type + GlobalVar.access_token);
            params.setHeader("Content-Type", "application/x-www-form-urlencoded");
            params.addBodyParameter("phone", et_phone.getText().toString());
            params.addBodyParameter("code", et_code.getText().toString());
            params.addBodyParameter("token", GlobalVar.token_yanzhnegma);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The 15,000 ms socket timeout is set on the Utils.http instance itself, not on this
        // single request.
        Utils.http.configSoTimeout(15000);
        Utils.http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onHttpCallBack.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    // The catch compiles because HttpCallBack.onSuccess declares JSONException; a
                    // parse error thrown by the handler is only printed.
                    onHttpCallBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
