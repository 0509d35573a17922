/*
 * Shows a verification status passed in the launching Intent: the status 成功 gives the verified
 * icon and text, and any other value or no value gives the not-verified pair. onCreate reads the
 * extra, binds the views, then fills them, in that order because showData needs both.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.baiduai.FaceMessageActivity;

public class CallBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_status;
    private TextView tv_title;
    private ImageView image_status;
    private String status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_callback);
        getExtra();
        initView();
        showData();
    }


    //取值，根据返回的数据显示相应的状态
    private void showData() {
        tv_title.setText("扫人");
        // TextUtils.equals returns false for a null status, so a missing extra shows the
        // not-verified state.
        if (TextUtils.equals("成功",status)) {
            image_status.setImageResource(R.drawable.icon_big_verify);
            tv_status.setText("已实名认证");
        } else {
            image_status.setImageResource(R.drawable.icon_big_not);
            tv_status.setText("未实名认证");
        }
    }

    //取值
    private void getExtra() {
        status = getIntent().getStringExtra("status");
    }

    //关联控件
    private void initView() {
        image_status = (ImageView) findViewById(R.id.image_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The day's check-ins, which a scan adds to.
        findViewById(R.id.tv_records).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_records) {
            // Opens FaceMessageActivity without extras; this screen is not finished, so it stays
            // on the back stack.
            startActivity(new Intent(this, FaceMessageActivity.class));
        }
    }
}
