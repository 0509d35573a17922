/*
 * Shows a face-to-face payment screen for a payee whose name, ID-card name, amount, user id and
 * avatar URL arrive as string extras. onCreate reads every extra before init, which binds them to
 * the views.
 */
package tordaro.msunsoft.com.service.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.ImageViewPlus;

/**
 * 当面付款
 */
public class PaymetActivity extends BaseActivity {
    private ImageViewPlus im_head;
    private TextView num;
    private TextView tv_username;
    private Bitmap bitmap;
    String username = "",amt="",userId="",headurl="",idCardName="";
    private TextView tv_pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymet);
        username = getIntent().getStringExtra("username");
        amt = getIntent().getStringExtra("amt");
        userId = getIntent().getStringExtra("userId");
        headurl = getIntent().getStringExtra("headurl");
        idCardName = getIntent().getStringExtra("idCardName");
        init();

    }

    public void init()
    {
        tv_username = (TextView)findViewById(R.id.tv_username);
        // The name and the ID-card name are joined with no separator.
        tv_username.setText(username+idCardName);
        num = (TextView)findViewById(R.id.num);
        // An amount of "0" leaves the amount view with its layout text; any other value is shown
        // as given.
        if (!amt.equals("0")) {
            num.setText(amt);
        }

        im_head = (ImageViewPlus)findViewById(R.id.im_head);
        // Loads the avatar from headurl into the head view through the shared helper.
        Utils.makePicture(headurl, bitmap, im_head);

        tv_pay = (TextView)findViewById(R.id.tv_pay);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }



}
