/*
 * Opens an activity that only inflates the activity_today_order layout; it has no listeners, data
 * loading or state of its own.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.BaseActivity;

public class TodayOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_order);
    }
}
