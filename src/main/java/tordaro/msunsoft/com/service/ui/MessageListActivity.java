/*
 * Hosts the recent-contacts list from the chat UI kit in fragment_container, plus a row that opens
 * the message selection screen and two controls that close this one. onCreate sets the layout
 * before getMessage, which needs the container to exist. getMessage commits the fragment and then
 * calls init to look up the views and attach this activity as their click listener.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;

import tordaro.msunsoft.com.service.R;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_xiaoxi;
    private ImageView iv_back;

    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_messagelist);
        getMessage();

    }

    //注册控件
    public void init() {
        ll_xiaoxi = (LinearLayout) findViewById(R.id.ll_xiaoxi);
        ll_xiaoxi.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

    }

    //点击事件
    @Override
    public void onClick(View v) {
        // iv_back falls through to ll_back, so both finish the activity.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.ll_back:
                MessageListActivity.this.finish();
                break;
            case R.id.ll_xiaoxi:
                Intent intent = new Intent(context, MesListNextActivity.class);
                startActivity(intent);
                break;
        }

    }

    //进入聊天列表
    private void getMessage() {
        // commit schedules the fragment add rather than running it at once; init does not use the
        // fragment, so it can run right after.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new RecentContactsFragment())//需要指定父控件
                .commit();
        init();
    }
}
