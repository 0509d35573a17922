/*
 * Shows an order priced in points using only Intent extras, with no network request: init reads
 * the buyer, address, goods, channel, order code, time and three amounts, binds the views, writes
 * the text and loads the avatar through Utils.makePictures.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;

public class DingdanMessageActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_name_phone;
    private TextView tv_address;
    private TextView tv_goods, tv_number, tv_sum;
    private TextView shijizhifu;
    private TextView order_codes;
    private TextView qudao;
    private TextView time;
    private String name, phone, address, headurl, goodsname, channel, dingdanqudao, dingdancode, times;
    private ImageView im_head;
    private double number, zonge, shijizhifus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);
        init();

    }

    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Back only finishes this screen; nothing is returned to the caller.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        headurl = getIntent().getStringExtra("headurl");
        goodsname = getIntent().getStringExtra("goodsname");
        channel = getIntent().getStringExtra("channel");
        dingdanqudao = getIntent().getStringExtra("dingdanqudao");
        dingdancode = getIntent().getStringExtra("dingdancode");
        times = getIntent().getStringExtra("time");
        // Missing amounts fall back to defaults: count 1, total 100 and paid 100.
        number = getIntent().getDoubleExtra("number", 1);
        zonge = getIntent().getDoubleExtra("zonge", 100);  // 默認 100
        shijizhifus = getIntent().getDoubleExtra("shijizhifu", 100);

        tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        shijizhifu = (TextView) findViewById(R.id.shijizhifu);
        order_codes = (TextView) findViewById(R.id.order_codes);
        qudao = (TextView) findViewById(R.id.qudao);
        time = (TextView) findViewById(R.id.time);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_name_phone.setText(name + " " + phone);
        tv_address.setText(address);
        tv_goods.setText(goodsname);
        // Each amount is shown as the part of String.valueOf before the dot, which drops the
        // fraction without rounding: 3.0 shows x3 and 2.7 shows x2.
        tv_number.setText("x" + String.valueOf(number).substring(0, String.valueOf(number).indexOf(".")));
        // The total gets a points suffix, so the default 100.0 shows 100积分.
        tv_sum.setText(String.valueOf(zonge).substring(0, String.valueOf(zonge).indexOf(".")) + "积分");
        shijizhifu.setText(String.valueOf(shijizhifus).substring(0, String.valueOf(shijizhifus).indexOf(".")));
        order_codes.setText(dingdancode);
        qudao.setText(channel);
        time.setText(times);
        // Loading the avatar is left to Utils.makePictures with the headurl extra.
        Utils.makePictures(headurl, im_head);
    }

}
