/*
 * Declares an activity whose onCreate only calls the base class, with no layout, views or data.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.ui.BaseActivity;

public class BillComplantActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
