/*
 * Shows the activity_watermelon_credit layout and adds no behaviour beyond what BaseActivity
 * provides.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.R;

public class WatermelonCreditActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermelon_credit);
    }
}
