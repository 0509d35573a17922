/*
 * Collects an Alipay account holder name and account number and submits a withdrawal of the amount
 * passed in the "num" extra. Tapping confirm checks that both fields are non-empty and shows a
 * prompt for the first one missing. It then posts a token-authenticated JSON body to
 * pay/tx/payToUser. A success reply shows the server message and closes the screen, a refusal
 * shows it and stays open, and a transport failure is only logged.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写支付宝账户信息并提现
 */

public class OtherAliAuthActivity extends BaseActivity {


    private TextView edt_number;
    private TextView edt_user_name;
    /**
     * Captured from the fields on each confirm tap and read later when the request body is built.
     */
    private String userName;
    private String userAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_ali);


        initView();
    }

    private void initView() {
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_number = findViewById(R.id.edt_number);

        findViewById(R.id.tv_sure_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSuccess();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void inputSuccess() {
        // Text is checked as typed, with no trimming.
        userName = edt_user_name.getText().toString();
        userAccount = edt_number.getText().toString();
        // The name is checked before the account, so with both empty only the name prompt appears.
        if (TextUtils.isEmpty(userName)) {
            MDialog.getInstance(OtherAliAuthActivity.this).showToast("填写姓名");
            return;
        }

        if (TextUtils.isEmpty(userAccount)) {
            MDialog.getInstance(OtherAliAuthActivity.this).showToast("填写支付宝账户");
            return;
        }


        aliInfo();
    }

    //支付宝提现
    private void aliInfo()
    {
        String url = GlobalVar.httpUrl+"pay/tx/payToUser";
        JSONObject PostParmar = new JSONObject();
        try {
            PostParmar.put("userName", userName);
            PostParmar.put("userAccount", userAccount);
            // These coded fields are fixed for every withdrawal; only the name, the account and
            // the amount change between requests.
            PostParmar.put("countMethod", "02");
            // The amount comes straight from the extra set by the wallet screen, which is its
            // displayed balance text; if that extra is absent, the value is null and the key is
            // left out of the body.
            PostParmar.put("total_amount", getIntent().getStringExtra("num"));
            PostParmar.put("out_trade_no", "0");
            PostParmar.put("subject", "提现");
            PostParmar.put("type", "02");
            PostParmar.put("orderType", "0");
            PostParmar.put("return_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(this, url, PostParmar.toString(), new HttpInterFace.HttpCallBack() {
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
            public void onSuccess(String result) {
                // The raw reply is logged at error level on every response.
                Log.e("success",result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // success decides whether the screen closes; msg is shown in both cases.
                        if (jsonObject.getBoolean("success")) {//成功提现
                            Toast.makeText(OtherAliAuthActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            finish();
                        } else {//提现失败
                            Toast.makeText(OtherAliAuthActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged; the user sees no message and can tap confirm again.
                Log.e("errors", msg);
            }
        });

    }

}
