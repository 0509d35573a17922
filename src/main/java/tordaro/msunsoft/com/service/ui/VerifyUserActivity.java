/*
 * First step of the flow: the user types a name and an ID card number, and the verify button is
 * enabled only while both are non-empty. A tap posts them as idCardName and idCardNum to the
 * pay-password verify endpoint. A successful reply's data goes to VerifyPhoneActivity as the
 * idCardToken extra and this screen finishes; a rejected reply shows the server's msg. The
 * watchers refresh userName and userIdCardNumber, and toVerify reads them.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class VerifyUserActivity extends BaseActivity implements View.OnClickListener{

    private EditText edt_card_number;
    private EditText edt_user_name;
    private Button btn_verify;

    /**
     * Copies of the two fields, refreshed on every edit by either watcher; toVerify sends these
     * copies and does not read the fields again.
     */
    private String userName;
    private String userIdCardNumber;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_user);
        initView();
        setListener();
    }

    private void initView() {
        edt_card_number=(EditText)findViewById(R.id.edt_card_number);
        edt_user_name=(EditText)findViewById(R.id.edt_user_name);

        btn_verify=(Button)findViewById(R.id.btn_verify);
    }
    private void setListener() {
        // Disabled at start because both fields are empty; the watchers below turn it on.
        btn_verify.setEnabled(false);

        btn_verify.setOnClickListener(this);


        findViewById(R.id.iv_back).setOnClickListener(this);
        edt_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher reads both fields because an edit to either one can change the
                // result. The rule checks only for non-empty text, with no length or format check,
                // so "a" and "1" are enough to enable the button.
                userName=edt_user_name.getText().toString();
                userIdCardNumber=edt_card_number.getText().toString();
                if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userIdCardNumber)){
                    btn_verify.setEnabled(true);
                }else {
                    btn_verify.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the card-number watcher, repeated for edits to the name field.
                userName=edt_user_name.getText().toString();
                userIdCardNumber=edt_card_number.getText().toString();
                if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userIdCardNumber)){
                    btn_verify.setEnabled(true);
                }else {
                    btn_verify.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                VerifyUserActivity.this.finish();
                break;
            case R.id.btn_verify:
                toVerify();
                break;
        }
    }

    private void toVerify() {

        // VerifyPhoneActivity posts to this same path; this screen sends the name and ID fields.
        String url=GlobalVar.httpUrl+"common/payPwd/verifyIdCard";
        final JSONObject mObject=new JSONObject();
        try {
            mObject.put("idCardName",userName);
            mObject.put("idCardNum",userIdCardNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(VerifyUserActivity.this, url, mObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject mObject=new JSONObject(s);
                    if(mObject.getBoolean("success")){
                        // data is the token the phone step needs; because this screen finishes,
                        // Back from the phone screen does not return here.
                        String token=mObject.getString("data");
                        Intent mIntent=new Intent(VerifyUserActivity.this,VerifyPhoneActivity.class);
                        mIntent.putExtra("idCardToken",token);
                        startActivity(mIntent);
                        VerifyUserActivity.this.finish();
                    }else {
                        Toast.makeText(VerifyUserActivity.this,mObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the screen stays as it is and shows no
                    // message.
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
                // Transport failures show the callback's error text unchanged.
                Toast.makeText(VerifyUserActivity.this,s,Toast.LENGTH_LONG).show();
            }
        });
    }
}
