/*
 * Confirmation screen shown after a successful payment: it displays the amount that OrderPay
 * stored in GlobalVar.money with a ¥ prefix, and both the back arrow and the finish button just
 * close it.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.BaseActivity;

public class OrderFinishActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderMoney;
    private ImageView  iv_back;
    private TextView tv_orderPay_finish;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderfinish);
        init();
    }

    private void init() {
        orderMoney =findViewById(R.id.orderMoney);
        tv_orderPay_finish =findViewById(R.id.tv_orderPay_finish);
        tv_orderPay_finish.setOnClickListener(this);
        // GlobalVar.money is written by OrderPay just before payment starts, so "120.00" shows as
        // "¥120.00"; if it was never set, string concatenation makes the text "¥null".
        orderMoney.setText("¥"+ GlobalVar.money);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_orderPay_finish:
                finish();
                break;
            default:
        }
    }
}
