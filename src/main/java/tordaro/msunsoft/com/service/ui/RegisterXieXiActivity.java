/*
 * Shows the activity_register_xieyi layout and closes when the back icon is tapped; it keeps no
 * state and sets no result.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tordaro.msunsoft.com.service.R;

/**
 * 用户注册协议：协议正文在字符串资源 register_agreement 中。
 */
public class RegisterXieXiActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_xieyi);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
