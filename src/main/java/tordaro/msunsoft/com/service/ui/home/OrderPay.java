/*
 * Payment screen for a salary settlement order: it shows the amount and order number passed in the
 * "salary" and "id" extras, lets the user toggle between Alipay and WeChat, and on the next button
 * stores the amount in GlobalVar.money and starts the chosen payment. The WeChat path builds a
 * JSON order and hands it to WxPay.wxPay. The Alipay path posts the order to the server, takes the
 * order string from the reply, runs the Alipay PayTask on a background thread and sends its result
 * through mHandler back to the main thread, where success opens OrderFinishActivity and closes
 * this screen.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.Utils.WxPay;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.home.data.PayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPay extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout zhifubao, weixin, zhifuduigou, weixinduigou;
    private TextView btn_next, tv_cord, sum;
    private Context context;
    /**
     * Starts at 0, so Alipay is used when the user taps next without choosing an option.
     */
    private int wxOrZhifubao = 0;// 支付选择 0支付宝 1微信
    private String callback = "";

    /**
     * Tags the Alipay result map that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);
        context = this;
        init();
    }

    public void init() {
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_cord = (TextView) findViewById(R.id.tv_cord);
        sum = (TextView) findViewById(R.id.sum);
        zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
        zhifubao.setOnClickListener(this);
        weixin = (LinearLayout) findViewById(R.id.weixin);
        weixin.setOnClickListener(this);
        zhifuduigou = (LinearLayout) findViewById(R.id.zhifuduigou);
        weixinduigou = (LinearLayout) findViewById(R.id.weixinduigou);

        // The amount and order number come straight from the launching Intent and are read back
        // from these TextViews as total_amount and out_trade_no, so the text shown is exactly what
        // is sent.
        sum.setText(getIntent().getStringExtra("salary"));
        tv_cord.setText(getIntent().getStringExtra("id"));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPay.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                GlobalVar.money = sum.getText().toString();// 支付完成页显示的金额
                // The branch follows the last option tapped; tapping an option only sets this flag
                // and swaps which checkmark view is visible.
                if (wxOrZhifubao == 0) { //支付宝
                    aliAppPay();
                } else {
                    WeiPay();
                }
                break;
            case R.id.zhifubao:
                wxOrZhifubao = 0;
                zhifuduigou.setVisibility(View.VISIBLE);
                weixinduigou.setVisibility(View.GONE);
                break;
            case R.id.weixin:
                zhifuduigou.setVisibility(View.GONE);
                weixinduigou.setVisibility(View.VISIBLE);
                wxOrZhifubao = 1;
                break;
        }
    }


    /**
     * Both payment requests send the same JSON fields and differ only in the endpoint and the
     * method value ("03" here, "01" for Alipay); the WeChat call itself is left to WxPay.wxPay
     * with this activity as caller.
     */
    public void WeiPay() {
        String url = GlobalVar.httpUrl + "pay/wxpay/createOrder";
        Log.e("errors", "走微信");
        JSONObject object = new JSONObject();
        try {
            object.put("out_trade_no", tv_cord.getText().toString());
            object.put("subject", "薪资结算");//  支付主题：薪资结算
            object.put("total_amount", sum.getText().toString());//支付金额  String类型
            object.put("method", "03");
            object.put("type", "01");
            object.put("orderType", getIntent().getStringExtra("orderType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WxPay.wxPay(this, context, url, object.toString());
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String tn = null;
                        String totalAmount = null;
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (resultInfo != null) {
                            // trade_no and total_amount sit in the alipay_trade_app_pay_response
                            // object, which arrives as a JSON string inside resultInfo and is
                            // parsed again; a parse failure is only logged and the success path
                            // continues.
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                JSONObject alipay_trade_app_pay_response = new JSONObject(jsonObject.getString("alipay_trade_app_pay_response"));
                                tn = alipay_trade_app_pay_response.getString("trade_no");
                                totalAmount = alipay_trade_app_pay_response.getString("total_amount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        // Starting the finish screen and then calling finish() drops this screen
                        // from the back stack, so going back from the confirmation does not return
                        // here.
                        Intent intent = new Intent(context, OrderFinishActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
                                .show();

                    }

                }
                case SDK_AUTH_FLAG: {

                }
                default:
                    break;
            }
        }

		;
    };

    public void aliAppPay() {
        String url = GlobalVar.httpUrl + "pay/alipay/createOrder";
        JSONObject object = new JSONObject();
        try {
            object.put("out_trade_no", tv_cord.getText().toString());
            object.put("subject", "薪资结算");//  支付主题：薪资结算
            object.put("total_amount", sum.getText().toString());//支付金额  String类型
            object.put("method", "01");
            object.put("type", "01");
            object.put("orderType", getIntent().getStringExtra("orderType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Utils.postTokenResult carries the JSON to the server; only onSuccess acts, and the other
        // callbacks, failure included, leave the screen unchanged.
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean loading) {
            }

            @Override
            public void onSuccess(String responseInfo) {
                Log.e("errors", responseInfo);
                try {
                    JSONObject object = new JSONObject(responseInfo);
                    // The reply's data field is itself a JSON string, so it is parsed a second
                    // time to reach orderStr, the string handed to PayTask.
                    JSONObject object1 = new JSONObject(object.getString("data"));
                    final String orderInfo = object1.getString("orderStr");// 订单信息
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 returns only when the Alipay flow ends, so this runs on its
                            // own thread; the result is not read here but posted to mHandler
                            // tagged SDK_PAY_FLAG.
                            PayTask alipay = new PayTask(OrderPay.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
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
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

}
