/*
 * Runs the login screen, which signs a user in either with phone and password or with phone and an
 * SMS code, chosen by tapping tv_zhanghao or tv_duanxin. Both paths post to the auth/oauth/token
 * endpoint and store the returned tokens in GlobalVar and through SharedPreferencesUtils. They
 * then call getToken for chat credentials and doLogin to sign in to NimUIKit. The SMS path first
 * needs sendYanzhengma, whose reply fills yanzhengma, while a TimeCount countdown locks the code
 * button. After the tokens are stored, the chat steps end by returning RESULT_OK with the access
 * token and finishing, unless the chat reply cannot be parsed.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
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
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView im_back;
    private EditText ed_phone, ed_password;
    private TextView tv_denglu, tv_zhanghao, tv_duanxin, chuangjianyonghu;
    private TextView tv_yanzhengma, forgetPassword;
    /**
     * 0 means password mode and 1 means SMS-code mode; the tv_zhanghao and tv_duanxin taps set it,
     * and the tv_denglu tap reads it to pick loginPost or loginCodePost.
     */
    private int isloginorCode = 0;
    /**
     * Built in onCreate and started only after a phone number passes isMobileNO.
     */
    private TimeCount time;
    /**
     * Holds the data field from the last successful sendYanzhengma reply and is sent as sms_token;
     * until such a reply arrives it keeps its initial value.
     */
    private String yanzhengma = "";

    private String number;
    private String password;
    private AbortableFuture<LoginInfo> loginRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        init();
        // 60000 ms in total with a tick every 1000 ms locks the code button for 60 s and updates
        // its label about once a second.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    public void init() {
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_denglu = (TextView) findViewById(R.id.tv_denglu);
        tv_denglu.setOnClickListener(this);
        tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);
        tv_zhanghao.setOnClickListener(this);
        tv_duanxin = (TextView) findViewById(R.id.tv_duanxin);
        tv_duanxin.setOnClickListener(this);
        tv_yanzhengma = (TextView) findViewById(R.id.tv_yanzhengma);
        tv_yanzhengma.setOnClickListener(this);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);
        chuangjianyonghu = (TextView) findViewById(R.id.chuangjianyonghu);
        chuangjianyonghu.setOnClickListener(this);
        chuangjianyonghu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chuangjianyonghu:
                // Request code 900 is matched in onActivityResult, so a successful registration
                // also closes this screen.
                startActivityForResult(new Intent(context, RegisterActivity.class), 900);
                break;
            case R.id.forgetPassword:
                startActivity(new Intent(context, FindPwdActivity.class));
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_denglu:
                number = ed_phone.getText().toString();
                password = ed_password.getText().toString();
                // In SMS mode the password field holds the typed code, so this emptiness check
                // covers both modes.
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(ed_password.getText().toString())) {
                    Toast.makeText(context, "密码不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    if (isloginorCode == 0) {
                        loginPost();
                    } else {
                        loginCodePost(yanzhengma);
                    }
                }
                break;
            case R.id.tv_duanxin:
                isloginorCode = 1;
                // The getDrawable overload that takes a theme exists from Lollipop on; older
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_zhanghao.setBackground(getResources().getDrawable(R.drawable.gray_bg, context.getTheme()));
                    tv_duanxin.setBackground(getResources().getDrawable(R.drawable.dbx, context.getTheme()));
                } else {
                    tv_zhanghao.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    tv_duanxin.setBackground(getResources().getDrawable(R.drawable.dbx));
                }
                // The code is typed into the password field, which is why loginCodePost reads
                // sms_code from ed_password.
                ed_password.setHint("验证码");
                tv_yanzhengma.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.GONE);
                chuangjianyonghu.setVisibility(View.GONE);
                break;
            case R.id.tv_yanzhengma:
                /**请求验证码，按钮开始倒计时*/
                number = ed_phone.getText().toString();
                password = ed_password.getText().toString();
                // For example, 13812345678 passes, while 15412345678 or a 10-digit number is
                // rejected before any request is sent.
                if (!isMobileNO(ed_phone.getText().toString())) {
                    Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                } else {
                    // The countdown starts before the request and runs whatever the reply is;
                    // onTick makes the button unclickable, so repeated taps are ignored until
                    // onFinish.
                    time.start();
                    sendYanzhengma(ed_phone.getText().toString());
                }
                break;
            case R.id.tv_zhanghao:
                isloginorCode = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_zhanghao.setBackground(getResources().getDrawable(R.drawable.dbx, context.getTheme()));
                    tv_duanxin.setBackground(getResources().getDrawable(R.drawable.gray_bg, context.getTheme()));
                } else {
                    tv_zhanghao.setBackground(getResources().getDrawable(R.drawable.dbx));
                    tv_duanxin.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                }
                ed_password.setHint("输入密码");
                tv_yanzhengma.setVisibility(View.GONE);
                forgetPassword.setVisibility(View.VISIBLE);
                chuangjianyonghu.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration that returns OK closes the screen; a cancelled registration leaves
        // it open.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Sends phone and password as a JSON body to auth/oauth/token; a non-empty reply with all
     * three token fields moves on to getToken.
     */
    public void loginPost() {
        JSONObject body = new JSONObject();
        try {
            body.put("username", ed_phone.getText().toString());
            body.put("password", ed_password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postNoResult(this, GlobalVar.httpUrl + "auth/oauth/token", body.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                // An empty reply is ignored without any message, and the user stays on the screen.
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // GlobalVar is written field by field, so if a later key is missing, the
                        // earlier fields keep their new values while the catch branch shows the
                        // failure toast.
                        GlobalVar.access_token = jsonObject.getString("access_token");
                        GlobalVar.refresh_token = jsonObject.getString("refresh_token");
                        GlobalVar.token_type = jsonObject.getString("token_type");
                        // The access token and its type are also saved through
                        // SharedPreferencesUtils; the refresh token is set only in GlobalVar.
                        SharedPreferencesUtils.setToken(context, jsonObject.getString("access_token"));
                        SharedPreferencesUtils.setType(context, jsonObject.getString("token_type"));
                        getToken();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any request failure is reported as wrong credentials; the reason in s is not
                // shown.
                Toast.makeText(context, "登录失败:账号或密码错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends phone, code and sms_token as URL query parameters with auth_type=sms and an empty
     * body; each value goes through encodeParam, so characters such as + or & cannot break the
     * query.
     */
    public void loginCodePost(String sms_token) {
        Utils.postNoResult(this, GlobalVar.httpUrl + "auth/oauth/token?" + "username=" + encodeParam(ed_phone.getText().toString())
                + "&sms_code=" + encodeParam(ed_password.getText().toString()) + "&sms_token=" + encodeParam(sms_token) + "&auth_type=sms", "", new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        GlobalVar.access_token = jsonObject.getString("access_token");
                        GlobalVar.refresh_token = jsonObject.getString("refresh_token");
                        GlobalVar.token_type = jsonObject.getString("token_type");
                        SharedPreferencesUtils.setToken(context, jsonObject.getString("access_token"));
                        SharedPreferencesUtils.setType(context, jsonObject.getString("token_type"));
                        getToken();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                // The failure text is logged under the tag errors.
                Log.e("errors", s);
            }
        });
    }

    /**
     * Countdown for the code button; it reads and changes tv_yanzhengma of the enclosing activity,
     * so it must not run before init.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the clickable state, background and label so that a new code can be
            // requested.
            tv_yanzhengma.setBackground(getResources().getDrawable(
                    R.drawable.denglu));
            tv_yanzhengma.setClickable(true);
            tv_yanzhengma.setTextColor(getResources().getColor(R.color.white));
            tv_yanzhengma.setText("获取验证码");
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_yanzhengma.setClickable(false);
            tv_yanzhengma.setBackground(getResources().getDrawable(
                    R.drawable.gray_bg));
            tv_yanzhengma.setTextColor(getResources().getColor(R.color.black));
            // Integer division truncates, so 59500 ms left shows as 59s.
            tv_yanzhengma.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * 获取验证码接口
     */
    public void sendYanzhengma(String mobile) {
        // The phone number is URL-encoded into subject, and sendSms=true is sent with every
        // request.
        String httpurl = GlobalVar.httpUrl + "vcc/token?" + "sendSms=true" + "&subject=" + encodeParam(mobile);
        Utils.getNoresult(context, httpurl, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                // A successful reply stores its data field as the sms_token for loginCodePost; a
                // missing field or bad JSON only prints the trace and leaves yanzhengma unchanged.
                if (string != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        yanzhengma = jsonObject.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // Failures are silent, and the countdown started in onClick keeps running.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Turns null into an empty parameter; every Java platform must support UTF-8, so the exception
     * is not expected. For example, +86 138 becomes %2B86+138.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18; after 15 the third digit
     * may be any digit except 4. The pattern is compiled again on each call.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Signs in to the NimUIKit chat service with the accid and chatToken that getToken has just
     * set, so it must run only after that reply.
     */
    public void doLogin() {
        // All three callbacks return RESULT_OK with the access token and finish; only the toast
        // differs, with the error code or exception message appended.
        NimUIKit.login(new LoginInfo(GlobalVar.accid, GlobalVar.chatToken), new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("token", GlobalVar.access_token);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(context, "登录成功" + code, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("token", GlobalVar.access_token);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(context, "登录成功" + exception.getMessage(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("token", GlobalVar.access_token);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

        );
    }

    /**
     * 获取Im的token
     */
    public void getToken() {
        // Posts an empty body to chat/chat/getToken through postTokenResult, after the auth tokens
        // have been stored.
        String httpurl = GlobalVar.httpUrl + "chat/chat/getToken";
        Utils.postTokenResult(context, httpurl, "", new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // When success is true, data is read as a string and parsed again as an object
                    // holding chatToken and accid before doLogin is called.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        GlobalVar.chatToken = jsonObject1.getString("chatToken");
                        GlobalVar.accid = jsonObject1.getString("accid");
                        doLogin();
                    } else {
                        // Without chat credentials the login is still reported to the caller as
                        // RESULT_OK with the access token.
                        Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("token", GlobalVar.access_token);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the trace, so the screen stays open with the
                    // auth tokens already stored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed chat request is also treated as a completed login for the caller.
                Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("token", GlobalVar.access_token);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
