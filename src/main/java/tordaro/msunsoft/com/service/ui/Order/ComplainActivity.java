/*
 * Opens the complaint screen as a bare activity that only runs the base class's creation and sets
 * no layout.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.ui.BaseActivity;

/**
 * 发起投诉界面
 */
public class ComplainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
