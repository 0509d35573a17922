/*
 * Reuses TypeActivity's form. It sets names and codes before super.onCreate builds the type
 * spinner from them, then retitles the screen and changes which rows are shown.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

/**
 * 工程承包：与工种选择同一张表，但选的是工程（水、电）、包料与否和完工日期，不选工人等级、开工日期和每天的工作时间。
 */
public class ContractActivity extends TypeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These must be set before super.onCreate, and the two arrays must match index for index,
        // since the spinner and confirm() both read them.
        names = new String[]{"水", "电"};
        codes = new String[]{"BUILD_PROJECT_SHUI", "BUILD_PROJECT_DIAN"};
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_type_title)).setText("工程承包");
        // confirm() skips required fields whose direct parent is not visible.
        for (int id : new int[]{R.id.ll_grade, R.id.ll_work_begin, R.id.ll_day_begin, R.id.ll_day_end}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.ll_material).setVisibility(View.VISIBLE);
    }
}
