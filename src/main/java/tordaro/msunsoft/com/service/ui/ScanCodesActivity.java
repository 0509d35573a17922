/*
 * Shows a payment QR code fetched from the server, lets the user set an amount, and saves the code
 * image to the gallery. init wires the views and calls getCodes with the amount "0". Tapping
 * make_sun opens SunActivity for request code 88; its "edsum" extra updates the sum label and the
 * sums field, then getCodes runs again. getCodes posts {"amt": sums} to pay/QRCode/getQRCode, and
 * on success it draws the returned "msg" string as a QR image and keeps it in photoUrl. Saving
 * downloads photoUrl on a worker thread, and message 0 on handler writes photoBitmap to the
 * gallery.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Tools.BitmapTools;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodesActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView make_sun, sum;
    private Context context;
    private CustomProgressDialog customProgressDialog;
    /**
     * sums is the amount sent as "amt". It starts as "0", so the request made from init has a
     * value before any amount is entered.
     */
    private String url, sums = "0";
    private ImageView qrcode_img, iv_back;
    private Bitmap bitmap;
    /**
     * photoUrl stays empty until a code has been received, and save_codes does nothing while it is
     * empty.
     */
    public String photoUrl = "";
    private Bitmap photoBitmap;
    private TextView save_codes;
    /**
     * The gallery file name is a fixed prefix plus the current yyyy-MM-dd date, so two saves on
     * the same day produce the same name.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The handler is created with the activity during construction on the main thread, so its
     * messages are handled on that thread. BitmapTools.returnBitMap is given this handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message 0 triggers the save of whatever photoBitmap holds; other message codes
                // are ignored.
                BitmapTools.saveImageToGallery(context, photoBitmap, "jkkj" + formatter.format(new Date()));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // context is the activity itself and is used for the dialog, the toasts and the
        // SunActivity intent.
        context = this;
        init();
    }

    public void init() {
        customProgressDialog = CustomProgressDialog.createDialog(context);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        make_sun = (TextView) findViewById(R.id.make_sun);
        make_sun.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


        sum = (TextView) findViewById(R.id.sum);
        sum.setOnClickListener(this);
        save_codes = (TextView) findViewById(R.id.save_codes);
        save_codes.setOnClickListener(this);
        qrcode_img = (ImageView) findViewById(R.id.qrcode_img);
        // This first fetch runs with sums still "0".
        getCodes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.make_sun: {
                Intent intent = new Intent(context, SunActivity.class);
                // 88 must match the request-code check in onActivityResult, or the chosen amount
                // is never applied.
                startActivityForResult(intent, 88);
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.save_codes:
                if (!TextUtils.isEmpty(photoUrl)) {
                    // The download runs on a new thread to keep network I/O off the main thread;
                    // the gallery write happens later through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            photoBitmap = BitmapTools.returnBitMap(photoUrl, handler);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or any other request code, leaves the shown code and sums unchanged.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            sum.setVisibility(View.VISIBLE);
            // The label shows the raw text, while sums falls back to "0" when the text is empty.
            // For example, entering 12.5 shows "¥ 12.5" and sends "amt":"12.5", but an empty entry
            // shows "¥ " and sends "0".
            sum.setText("¥ " + data.getStringExtra("edsum"));
            if (TextUtils.isEmpty(data.getStringExtra("edsum"))) {
                sums = "0";
            } else {
                sums = data.getStringExtra("edsum");
            }
            getCodes();
        }
    }

    public void getCodes() {
        url = GlobalVar.httpUrl + "pay/QRCode/getQRCode";
        JSONObject jsonObject = new JSONObject();
        try {
            // The amount goes into the body as the string the user typed, not as a number.
            jsonObject.put("amt", sums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
                // The progress dialog shown here is dismissed in both onSuccess and onFailure.
                Utils.showProgressDialog(context, customProgressDialog);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                if (customProgressDialog != null) {
                    //隐藏动画
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                Log.e("errors", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                    // On success, the "data" object's "msg" holds the text encoded into the QR
                    // image; otherwise that same "msg" is shown as a toast.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                        // makePicture renders the msg string into qrcode_img, and the same string
                        // is then kept in photoUrl for saving.
                        Utils.makePicture(jsonObject1.getString("msg"), bitmap, qrcode_img);
                        photoUrl = jsonObject1.getString("msg");
                    } else {
                        Toast.makeText(context, jsonObject2.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (customProgressDialog != null) {
                    //隐藏动画
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                // A failure only logs, so any previously shown code stays on screen.
                Log.e("errors", "失败" + error + msg);
            }
        });
    }
}
