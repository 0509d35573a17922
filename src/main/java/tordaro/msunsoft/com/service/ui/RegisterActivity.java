/*
 * Registers an account with a phone number, SMS code and password, then logs the user straight in.
 * Getting a code validates the number, starts a 60-second countdown that locks the button, and
 * stores the token from the server's reply in GlobalVar.token_yanzhnegma, which register then
 * sends with the form fields. A reply with success true starts the chain loginPost, then getToken,
 * then doLogin. That chain stores the OAuth token in GlobalVar and shared preferences, fetches
 * chat credentials, and after the chat SDK login finishes with RESULT_OK and the access token.
 * getToken calls doLogin whether or not credentials came back, unless its reply fails to parse.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private EditText et_account, et_code, et_pwd;
    private TextView tv_get_code, tv_register, tv_login, tv_agreement;
    private ImageView img_back;

    /**
     * Created in onCreate after init; it drives the lock and label on tv_get_code.
     */
    private TimeCount time;
    /**
     * Holds the pending chat login future; it is assigned only in doLogin.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        init();

        // Runs for 60000 ms in 1000 ms ticks, so the label counts down once per second for a
        // minute.
        time = new TimeCount(60000, 1000);
    }

    public void init() {
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);

        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        et_account = findViewById(R.id.et_account);
        et_code = findViewById(R.id.et_code);
        et_pwd = findViewById(R.id.et_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code://生成验证码url

                // The number must be non-empty and pass Utils.isMobileNO before a code is
                // requested.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Utils.isMobileNO(et_account.getText().toString())) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // The countdown starts before the request, so the button stays locked even if the
                // request fails; onTick is what makes it unclickable.
                time.start();//开始
                getYanzhenma(et_account.getText().toString());
                break;
            case R.id.tv_register://注册
                // Only emptiness is checked here. The phone format is not rechecked, and the SMS
                // token is whatever GlobalVar holds, including nothing if no code was requested.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                String url = GlobalVar.httpUrl + "uc/register/add";
                // Only a reply whose success field is true moves on to login; a false or
                // unparsable reply is at most logged and shows nothing to the user.
                register(context, url, new HttpInterFace.HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception, String errormsg) {
                        Log.e("errors", errormsg + exception);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("errors", result);
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // getBoolean throws if success is missing, which lands in the
                                // catch and stops the flow.
                                if (object.getBoolean("success")) {
                                    loginPost();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }
                });

                break;
            case R.id.tv_login://登录
                // Finishing returns to the screen that opened this one.
                finish();
                break;
            case R.id.tv_agreement://用户协议
                startActivity(new Intent(context, RegisterXieXiActivity.class));
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void getYanzhenma(String phone) {//获取短信验证码
        // The phone number is appended to the query string as typed, after the checks in onClick.
        String url = GlobalVar.httpUrl + "vcc/token" + "?sendSms=true" + "&subject=" + phone;
        Utils.getNoresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errormsg) {
                // The countdown keeps running after a failure, so the user waits it out before
                // retrying.
                Toast.makeText(context, "获取验证码失败" + errormsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The data field of the reply is the token that register later sends as
                        // smsToken.
                        GlobalVar.token_yanzhnegma = object.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Sends the four registration fields as a form-encoded POST and forwards each xUtils event to
     * onHttpCallBack. On failure it also shows its own toast.
     */
    public void register(Context context, String url, HttpInterFace.HttpCallBack onHttpCallBack) {
        LogUtils.i(url);
        LogUtils.i("************");

        RequestParams params = new RequestParams();
        try {
            params.setHeader("Content-Type", "application/x-www-form-urlencoded");
            params.addBodyParameter("password", et_pwd.getText().toString());
            params.addBodyParameter("phoneNumber", et_account.getText().toString());
            params.addBodyParameter("smsCode", et_code.getText().toString());
            params.addBodyParameter("smsToken", GlobalVar.token_yanzhnegma);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the params throws, it returns without calling any callback, so the
            // caller gets no event at all.
            return;
        }
        // 密码不写入日志
        Log.e("Http", url + "&password=***"
                + "&phoneNumber=" + et_account.getText().toString() +
                "&smsCode=" + et_code.getText().toString() +
                "&smsToken=" + GlobalVar.token_yanzhnegma);
        // The timeout is set on the shared Utils.http client, so it stays in effect for other
        // requests sent through it.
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
            public void onFailure(HttpException exception, String errormsg) {
                onHttpCallBack.onFailure(exception, errormsg);
                // The toast text is fixed and does not depend on errormsg.
                MDialog.getInstance(RegisterActivity.this).showToast("账号密码错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    // The callback's onSuccess may throw JSONException, so it is caught here
                    // rather than reaching xUtils.
                    onHttpCallBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Logs in with the phone number and password just registered, sent as a JSON body through
     * Utils.postNoResult.
     */
    public void loginPost() {
        String url = GlobalVar.httpUrl + "auth/oauth/token";
        JSONObject body = new JSONObject();
        try {
            body.put("username", et_account.getText().toString());
            body.put("password", et_pwd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postNoResult(this, url, body.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errormsg) {
                Toast.makeText(context, "登录失败:", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing key throws part-way, leaving earlier globals set; in that case
                        // nothing is written to preferences and getToken is not called.
                        GlobalVar.access_token = object.getString("access_token");
                        GlobalVar.refresh_token = object.getString("refresh_token");
                        GlobalVar.token_type = object.getString("token_type");
                        // Only the access token and its type are persisted; the refresh token
                        // stays in memory only.
                        SharedPreferencesUtils.setToken(context, object.getString("access_token"));
                        SharedPreferencesUtils.setType(context, object.getString("token_type"));
                        getToken();//获取云信token
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * An inner class, so it can reach tv_get_code and the resources. onTick locks and greys the
     * button and shows the seconds left, and onFinish restores it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("NewApi")
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_get_code.setClickable(false);
            tv_get_code.setBackground(getResources().getDrawable(R.drawable.gray_bg));
            tv_get_code.setTextColor(getResources().getColor(R.color.black));
            // Integer division gives whole seconds; for example, 45300 ms left shows as 45s.
            tv_get_code.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s)");
        }

        @SuppressLint("NewApi")
        public void onFinish() {// 计时完毕时触发
            tv_get_code.setBackground(getResources().getDrawable(R.drawable.denglu));
            tv_get_code.setClickable(true);
            tv_get_code.setTextColor(getResources().getColor(R.color.white));
            tv_get_code.setText("获取验证码");
        }
    }

    /**
     * Posts an empty body and expects data.chatToken and data.accid in the reply.
     */
    public void getToken() {
        String url = GlobalVar.httpUrl + "chat/chat/getToken";
        Utils.postTokenResult(context, url, "", new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errormsg) {
                // A failed request still logs in, using whatever accid and chatToken GlobalVar
                // already holds.
                doLogin();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        GlobalVar.chatToken = object1.getString("chatToken");
                        GlobalVar.accid = object1.getString("accid");
                        doLogin();
                    } else {
                        doLogin();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * onResult does not inspect code, so the toast, RESULT_OK and finish happen for any result.
     */
    public void doLogin() {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(
                GlobalVar.accid, GlobalVar.chatToken));
        loginRequest.setCallback(new RequestCallbackWrapper<LoginInfo>() {

            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                Log.e("errors", "real login, code=" + code);
                Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();

                Intent intent = new Intent();
                // The caller receives the OAuth access token under the "token" extra.
                intent.putExtra("token", GlobalVar.access_token);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
