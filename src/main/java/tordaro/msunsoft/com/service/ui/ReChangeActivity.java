/*
 * Lets the user enter a top-up amount, pick one of two payment channels in a full-screen popup,
 * and start the payment. The recharge button only checks that the amount field is non-empty before
 * showing the popup, and the popup's confirm action picks aliAppPay or WeiPay from wxOrZhifubao.
 * aliAppPay posts an order request, reads data.orderStr from the reply and runs the Alipay PayTask
 * on a worker thread. That thread posts the result map to mHandler on the main thread, where a
 * success status opens OrderFinishActivity and closes this screen. WeiPay hands the request to
 * WxPay.wxPay, and onResume closes the screen once the shared GlobalVar.wxpay flag reads 1.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.Utils.WxPay;
import tordaro.msunsoft.com.service.ui.home.OrderFinishActivity;
import tordaro.msunsoft.com.service.ui.home.data.PayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReChangeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity, assigned in onCreate, and used for toasts and intents in the callbacks.
     */
    private Context context;
    private ImageView iv_back;
    private EditText ed_num;
    private Button btn_recharge;

    private View contentView;
    private LinearLayout weixin, zhifubao;
    private PopupWindow popupWindow;
    private TextView tv_cancel, tv_query;
    private ImageView im_duigou, im_wei_duigou;

    /**
     * It starts at 0, and only the two row listeners change it, so confirming without tapping a
     * row takes the Alipay path.
     */
    private int wxOrZhifubao = 0;//0代表支付宝1代表微信支付
    private String callback = "";

    /**
     * Tags the message the payment thread sends to mHandler; handleMessage reacts only to this
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread even
     * though payV2 returns on a worker thread; that is what lets it show toasts and start
     * activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast matches what aliAppPay's runnable sends: the Map returned by payV2
                    // is put in msg.obj under SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //获取同步通知参数，然后在app端进行进一步确认是否支付成功
                        try {
                            // With a null resultInfo the parsing is skipped and GlobalVar.money
                            // keeps its previous value, but the success flow below still runs.
                            if (resultInfo != null) {
                                JSONObject object = new JSONObject(resultInfo);
                                // The nested response arrives as a string field, so it is parsed a
                                // second time to reach trade_no and total_amount.
                                JSONObject fastpay_payment_response = new JSONObject(object.getString("alipay_trade_app_pay_response"));
                                // The value is discarded, but getString throws if trade_no is
                                // missing, which then skips the total_amount assignment.
                                fastpay_payment_response.getString("trade_no");
                                // Overwrites the shared amount with the total that the payment
                                // result reports rather than the typed text.
                                GlobalVar.money = fastpay_payment_response.getString("total_amount");
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; the success toast and navigation
                            // still follow.
                            e.printStackTrace();
                        }
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, OrderFinishActivity.class);
                        startActivity(intent);
                        // The popup is dismissed before finish so its window does not stay
                        // attached to the closing activity.
                        popupWindow.dismiss();
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        context = this;
        iv_back = findViewById(R.id.iv_back);
        ed_num = findViewById(R.id.ed_num);
        btn_recharge = findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPopupWindow();
    }

    /**
     * Builds the single PopupWindow once in onCreate; every later show, dismiss and confirm works
     * on this instance.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(R.layout.pop_chongzhi, null, false);
        //主要是给popupwindow加载框架
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//不设置背景图片无论在哪弹出都无法消除。
        popupWindow.setOutsideTouchable(true);//设置外部是否可点击，要想点击外部消息需要先设置背景图片
        popupWindow.setTouchable(true);//注意要让popwindow内容da可点击，这条语句必须加上

        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_query = contentView.findViewById(R.id.tv_query);
        zhifubao = contentView.findViewById(R.id.zhifubao);
        weixin = contentView.findViewById(R.id.weixin);

        im_duigou = contentView.findViewById(R.id.im_duigou);
        im_wei_duigou = contentView.findViewById(R.id.im_wei_duigou);

        // Tapping a row records the channel and swaps the check marks: im_duigou shows for Alipay
        // (0) and im_wei_duigou shows for WeChat (1).
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOrZhifubao = 0;
                im_duigou.setVisibility(View.VISIBLE);
                im_wei_duigou.setVisibility(View.GONE);
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOrZhifubao = 1;
                im_duigou.setVisibility(View.GONE);
                im_wei_duigou.setVisibility(View.VISIBLE);
            }
        });
        // Confirm does not dismiss the popup; it stays open until a payment succeeds or onResume
        // sees the WeChat flag.
        tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxOrZhifubao == 0) {
                    aliAppPay();
                } else {
                    WeiPay();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Reshows the popup built in initPopupWindow; the freshly inflated view is only the anchor
     * argument.
     */
    private void showPopWindow() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_chongzhi, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Only emptiness is checked; the text is never parsed, so whatever was typed is
                // sent as total_amount.
                if (TextUtils.isEmpty(ed_num.getText().toString())) {
                    Toast.makeText(context, "金额不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                showPopWindow();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is reset to 0 before closing, so a value of 1 is acted on only once.
        if (GlobalVar.wxpay == 1) {
            GlobalVar.wxpay = 0;
            popupWindow.dismiss();
            finish();
        }

    }

    /**
     * Unlike aliAppPay, this stores the typed amount in GlobalVar.money before the request is
     * sent. The request body has the same fields except for method.
     */
    public void WeiPay() {
        String url = GlobalVar.httpUrl + "pay/wxpaybus/createOrder";
        Log.e("errors", "走微信");
        JSONObject object = new JSONObject();
        GlobalVar.money = ed_num.getText().toString();
        try {
            object.put("out_trade_no", "0");
            object.put("subject", "余额充值");
            object.put("total_amount", ed_num.getText().toString());
            object.put("method", "03");
            object.put("type", "06");
            object.put("orderType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is returned here; in this class the only follow-up to this call is the
        // GlobalVar.wxpay check in onResume.
        WxPay.wxPay(this, context, url, object.toString());
    }

    public void aliAppPay() {
        String url = GlobalVar.httpUrl + "pay/alipayBus/createOrder";
        JSONObject object = new JSONObject();
        try {
            object.put("out_trade_no", "0");
            object.put("subject", "余额充值");
            object.put("total_amount", ed_num.getText().toString());
            object.put("method", "01");
            object.put("type", "06");
            object.put("orderType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The start, cancel, failure and loading callbacks are empty, so a failed request shows
        // nothing and the popup stays open.
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errormsg) {

            }

            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // data is itself a JSON string; if it or orderStr is missing, the exception is
                    // only logged and no payment starts.
                    final JSONObject data = new JSONObject(object.getString("data"));
                    final String orderStr = data.getString("orderStr");
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until the payment UI finishes, which is why it runs
                            // inside a separate thread.
                            PayTask alipay = new PayTask(ReChangeActivity.this);
                            Map<String, String> result = alipay.payV2(orderStr, true);
                            // The result map goes through mHandler so that it is handled back on
                            // the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }
}
