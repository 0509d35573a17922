/*
 * Lets the user pay another user, who is described by a ScanBean passed in the "result" extra.
 * onCreate reads that extra, binds the views, then fills in the payee label and avatar and
 * pre-fills the amount; the pay button is enabled only while the amount field parses to a positive
 * number. Pressing pay either sends the user to set a pay password or opens a password dialog. The
 * dialog's confirm callback posts the MD5-hashed password, the amount and the payee id to
 * pay/QRCode/getQRCodePay, and the screen closes only when the server reports success.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.common.util.string.MD5;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.CustomInputPasswordDialog;
import tordaro.msunsoft.com.service.model.ScanBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLinePayActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_pay;
    private EditText edt_money;
    /**
     * Last parsed amount; set to 0 when the text does not parse, for example "1.2.3" or a lone
     * ".".
     */
    private double moneyEdt;
    private ScanBean result;
    private TextView tv_pay_user;
    private ImageView image_head;

    /**
     * Created anew on every pay press and cleared in onDestroy.
     */
    private CustomInputPasswordDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);
        // Order matters: the extra must be read before setListener, which dereferences result for
        // the label, the avatar and the amount.
        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        result = (ScanBean) getIntent().getSerializableExtra("result");
    }

    private void initView() {

        btn_pay = findViewById(R.id.btn_pay);
        edt_money = findViewById(R.id.edt_money);
        tv_pay_user = findViewById(R.id.tv_pay_user);
        image_head = findViewById(R.id.image_head);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // Payee label is the user name followed by the ID-card name in parentheses; the password
        // dialog repeats the same format.
        tv_pay_user.setText(result.getUserName() +"(" + result.getIdCardName() + ")");

        //加载头像
        RequestOptions options = RequestOptions
                .circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE).
                        skipMemoryCache(true).
                        placeholder(R.drawable.touxiang);

        Glide.with(this)
                .load(result.getHeardImg())
                .apply(options)
                .into(image_head);


        edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button is disabled for empty text, unparseable text and values at or below
                // zero; for example "0.5" enables it, while "0" or "-3" disables it.
                if (!TextUtils.isEmpty(edt_money.getText().toString())) {

                    try {
                        moneyEdt = Double.parseDouble(edt_money.getText().toString());
                    } catch (NumberFormatException e) {
                        moneyEdt = 0;
                    }
                    if (moneyEdt > 0) {
                        btn_pay.setEnabled(true);
                    } else {
                        btn_pay.setEnabled(false);
                    }
                } else {
                    btn_pay.setEnabled(false);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A missing or "0" preset amount leaves the field blank for the user to type. Any other
        // preset is filled in, and because the watcher is already attached, a positive preset
        // enables the button at once.
        if (TextUtils.isEmpty(result.getAmt()) || TextUtils.equals("0", result.getAmt())) {
            edt_money.setText("");
        }else {
            edt_money.setText(result.getAmt());
        }
    }

    private void initDialog() {

        dialog = new CustomInputPasswordDialog(this);
        dialog.setText("付款给" + result.getUserName() +"(" + result.getIdCardName() + ")");
        // Shows the amount text exactly as typed, without reformatting.
        dialog.setMoneyText(""+ edt_money.getText().toString());
        dialog.setButtonListener(new CustomInputPasswordDialog.OnButtonListener() {
            @Override
            public void inputListener(String password) {

                // The payment request is started before the dialog closes; it runs asynchronously,
                // so the dialog is gone before any reply arrives.
                toPay(password);
                dialog.cancel();
            }

            @Override
            public void inputCancel(CustomInputPasswordDialog customInputPasswordDialog) {

                dialog.cancel();
            }
        });
        dialog.show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                // No pay password yet (pwdStatus from uc/users/current): set one first.
                if (!TextUtils.equals("1", GlobalVar.pwdStatus)) {
                    startActivity(new Intent(this, VerifyUserActivity.class));
                    break;
                }
                // A pay password exists, so a fresh dialog asks for it.
                initDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the last dialog; the dialog is not dismissed here.
        dialog = null;
    }

    //支付
    public void toPay(String password) {
        String url = GlobalVar.httpUrl + "pay/QRCode/getQRCodePay";
        JSONObject jsonObject = new JSONObject();
        try {
            // The amount is sent as the raw field text, for example "12.50", not as a number.
            jsonObject.put("amt", edt_money.getText().toString());
            jsonObject.put("receUserid", result.getUserId());
            // The password is hashed with MD5 on the device, and only the hash goes into the
            // request body.
            jsonObject.put("pwd", MD5.getStringMD5(password));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(this, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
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
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Both branches show the server msg; only success also closes the screen, so
                    // after a refusal the user can correct the input and pay again.
                    if (!jsonObject.getBoolean("success")) {//不成功
                        Toast.makeText(OnLinePayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    } else {//成功
                        Toast.makeText(OnLinePayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the helper's message and keeps the screen open.
                Toast.makeText(OnLinePayActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }



}
