/*
 * Hosts one of two user-centre fragments in fl_mine and swaps them whenever rg_mine changes.
 * rb_release shows the employer centre, and any other checked id shows the worker centre. The
 * worker centre is placed by hand only on a first start. After re-creation, the fragment manager
 * brings back whichever fragment was showing. The back row closes the screen, and the
 * employer-home row opens MainActivity on top of it.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import tordaro.msunsoft.com.service.Fragment.UserCenterReceiveFragment;
import tordaro.msunsoft.com.service.Fragment.UserCenterReleaseFragment;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.MainActivity;

/**
 * 个人中心：接单（工人）与发单（雇主）两个用户中心，一次显示一个，用顶部的切换选择；
 * 雇主首页的入口也在这里。
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_employer_home).setOnClickListener(this);
        RadioGroup rg_mine = (RadioGroup) findViewById(R.id.rg_mine);
        rg_mine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                show(checkedId == R.id.rb_release);
            }
        });
        // Skipped on re-creation, so a fresh worker fragment does not replace the one the fragment
        // manager restores.
        if (savedInstanceState == null) {
            show(false);
        }
    }

    /** Replaces the shown centre: the employer's when release is true, else the worker's. */
    private void show(boolean release) {
        // replace drops whatever fragment sits in fl_mine, so each switch builds a new fragment
        // and the old one's view state is lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_mine, release ? new UserCenterReleaseFragment() : new UserCenterReceiveFragment())
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_employer_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
