/*
 * A skill menu screen. Two back controls close it, one row opens AddSkillActivity and another
 * opens ViewSkillActivity. It does no loading of its own; each tap either finishes the activity or
 * starts a new one from this context.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tordaro.msunsoft.com.service.R;

public class AllSkillActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout ll_back;
    private RelativeLayout rv_addskill;
    private RelativeLayout rv_look;
    private ImageView iv_name__back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        context = this;
        init();
    }

    public void init() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        rv_addskill = (RelativeLayout) findViewById(R.id.rv_addskill);
        rv_addskill.setOnClickListener(this);
        iv_name__back = (ImageView) findViewById(R.id.iv_name__back);
        iv_name__back.setOnClickListener(this);
        rv_look = (RelativeLayout) findViewById(R.id.rv_look);
        // This row has its own listener, so its id never reaches the switch in onClick.
        rv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewSkillActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both back controls simply finish. Clicks from any id not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.iv_name__back:
                this.finish();
                break;
            case R.id.rv_addskill:
                startActivity(new Intent(context, AddSkillActivity.class));
                break;

        }
    }
}
