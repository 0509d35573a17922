package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

/**
 * One payment flow, from the extras FlowListAdapter passes: UserAccNo (the flow's id),
 * OutOrderNo, type (trade type code), num (amount) and time.
 */
public class FlowMessageActivity extends BaseActivity {
    private static final String[] TYPES = {"订单支付", "提现", "退款", "结算付费", "结算收款", "余额充值", "扫码付款", "扫码收款"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmessage);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String type = String.valueOf(getIntent().getStringExtra("type"));
        // Codes 02, 04 and 07 take money out; an unknown code is shown as it is.
        ((TextView) findViewById(R.id.tv_type)).setText(type.matches("0[1-8]") ? TYPES[Integer.parseInt(type) - 1] : type);
        ((TextView) findViewById(R.id.tv_num)).setText((type.matches("0[247]") ? "-" : "+")
                + getIntent().getDoubleExtra("num", 0));
        ((TextView) findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_out_order_no)).setText(getIntent().getStringExtra("OutOrderNo"));
        ((TextView) findViewById(R.id.tv_acc_no)).setText(getIntent().getStringExtra("UserAccNo"));
    }
}
