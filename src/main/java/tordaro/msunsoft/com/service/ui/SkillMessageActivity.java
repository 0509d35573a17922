/*
 * Shows one skill's name and description, taken from the starting intent, and lets the user mark
 * that skill for adding. onCreate must call getExtra, then init, then setListener, because
 * setListener writes the extras into the views that init looks up. Confirming a skill whose status
 * is "Y" only shows a toast. Otherwise, every entry with the same name in the shared
 * GlobalVar.addskillModelArrayList groups is tagged "in", and the screen closes.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;

public class SkillMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_name__back;
    private TextView tv_name, tv_message, tv_sure_add;
    /**
     * status is only ever compared with "Y"; any other value, including a missing extra, counts as
     * not yet added.
     */
    private String name, description, status;
    private int position;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skillmessage);
        getExtra();
        init();
        setListener();
    }

    private void getExtra() {
        name = getIntent().getStringExtra("name");
        status = getIntent().getStringExtra("status");
        description = getIntent().getStringExtra("description");
    }

    private void setListener() {
        iv_name__back.setOnClickListener(this);
        tv_sure_add.setOnClickListener(this);
        tv_name.setText(name);
        tv_message.setText(description);
    }

    public void init() {
        iv_name__back = (ImageView) findViewById(R.id.iv_name__back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_sure_add = (TextView) findViewById(R.id.tv_sure_add);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_name__back: {
                finish();
                break;
            }

            case R.id.tv_sure_add: {
                // TextUtils.equals accepts a null status and then returns false, so the else
                // branch runs.
                if (TextUtils.equals("Y", status)) {
                    Toast.makeText(this, "已经添加过该技能", Toast.LENGTH_LONG).show();
                } else {
                    // Every group and every entry is scanned without stopping at the first match,
                    // so an entry with the same name in several groups is tagged in each of them.
                    for (int i = 0; i < GlobalVar.addskillModelArrayList.size(); i++) {
                        for (int j = 0; j < GlobalVar.addskillModelArrayList.get(i).groupVal.size(); j++) {
                            if (name.equals(GlobalVar.addskillModelArrayList.get(i).groupVal.get(j).getName())) {
                                GlobalVar.addskillModelArrayList.get(i).groupVal.get(j).setTags("in");
                            }
                        }
                    }
                    // No result is set before finishing; the change is visible only through the
                    // shared GlobalVar list.
                    finish();
                }

            }
        }
    }
}
