/*
 * Shows the user's wallet balance and leads to the withdrawal, recharge and bill-history screens.
 * On creation the balance is first filled from the cached user list from UserList.run(). Each
 * onResume then fetches uc/users/current with the token and overwrites both balance views with the
 * data.balance field of the reply. The withdrawal screen gets whatever text the balance view holds
 * at click time, so the latest successful fetch decides the amount passed on.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.User;
import tordaro.msunsoft.com.service.model.UserList;
import tordaro.msunsoft.com.service.ui.Order.TodayStreamActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private View rootView;
    private View showView;
    private LinearLayout ll_back;
    //余额提现
    private LinearLayout lly_withdrawal;
    //充值
    private LinearLayout lly_recharge;
    //账单流水
    private LinearLayout lly_water_subsidiary;
    /**
     * Read once when the activity instance is built; later fetches update only the views, never
     * this list.
     */
    private ArrayList<User> userArrayList = UserList.run();
    /**
     * Formatted balance from the cached list; stays null when the list is empty.
     */
    private String num;
    private TextView nowNum;
    private TextView yuesum;
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Kept as the context for intents and the HTTP helper, which are built inside listeners
        // and callbacks.
        context = this;
        init();
    }

    public void init() {

        rootView = findViewById(R.id.rootView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        lly_withdrawal = (LinearLayout) findViewById(R.id.lly_withdrawal);
        lly_withdrawal.setOnClickListener(this);

        lly_recharge = (LinearLayout) findViewById(R.id.lly_recharge);
        lly_recharge.setOnClickListener(this);

        lly_water_subsidiary = (LinearLayout) findViewById(R.id.lly_water_subsidiary);
        lly_water_subsidiary.setOnClickListener(this);

        yuesum = (TextView) findViewById(R.id.yuesum);
        nowNum = (TextView) findViewById(R.id.nowNum);

        //若用户钱包数据不为0
        if (userArrayList.size() != 0) {
            //余额
            num = Utils.doubleTransform(userArrayList.get(0).getBalance());
            // Only the first user in the cached list is shown; with an empty list both views keep
            // their layout text until the refresh started in onResume arrives.
            yuesum.setText(num);
            nowNum.setText("当前可提现余额" + num + "元");
        }
    }

    @Override
    protected void onResume() {
        // Runs on first display and on every return from another screen, such as recharge or
        // withdrawal, so the balance is fetched from the server again each time.
        super.onResume();
        //获取余额
        getuserInfoInter();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The back icon and the row around it both close the screen.
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_back:
                //返回
                finish();
                break;
            case R.id.lly_withdrawal:
                //提现
                intent = new Intent(context, OtherAliAuthActivity.class);
                // Passes the displayed balance string, not a parsed number; the withdrawal screen
                // sends this string as the amount.
                intent.putExtra("num", yuesum.getText().toString());
                startActivity(intent);
                break;
            case R.id.lly_recharge:
                //充值
                startActivity(new Intent(context, ReChangeActivity.class));
                break;
            case R.id.lly_water_subsidiary:
                //账单流水
                startActivity(new Intent(context, TodayStreamActivity.class));
                break;
        }
    }

    //获取用户信息
    public void getuserInfoInter() {
        // Token-authenticated request for the current user; the reply carries the balance inside
        // its data field.
        String url = GlobalVar.httpUrl + "uc/users/current";
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The data field is read as a string and parsed again, so it must hold a
                        // JSON object or its text, or the catch below runs and the views keep
                        // their old text.
                        JSONObject datas = new JSONObject(jsonObject.getString("data"));

                        // Both views use doubleTransform, matching the cached values set in init;
                        // a missing balance key throws and leaves the previous text in place.
                        yuesum.setText(Utils.doubleTransform(datas.getDouble("balance")));
                        nowNum.setText("当前可提现余额" + Utils.doubleTransform(datas.getDouble("balance")) + "元");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("errors", error + "信息：" + msg);
                // On any request failure the stored access token is cleared, so later token calls
                // start without it.
                GlobalVar.access_token = "";
            }
        });
    }
}
