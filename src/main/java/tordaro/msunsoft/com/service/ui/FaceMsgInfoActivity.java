/*
 * Shows the verification record details of one user for one time value. onCreate must run getExtra
 * first, because initData sends the userId and time it reads from the intent. initData posts them,
 * and Gson parses the response into mList, a CallBackVo holding a list of FaceTimeBean records.
 * Message 101 then moves the display to the main thread, where the handler gives the records to
 * the adapter and fills the header from the first record. A failed request shows the error message
 * as a toast.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.RecycleViewDivider;
import tordaro.msunsoft.com.service.adapter.FaceMessageAdapter;
import tordaro.msunsoft.com.service.model.CallBackVo;
import tordaro.msunsoft.com.service.model.FaceTimeBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceMsgInfoActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recycler_view;
    private FaceMessageAdapter mAdapter;
    private String userId;
    private String time;
    private TextView tv_title;
    private ImageView image_head;
    private TextView user_name;
    private TextView user_phone;
    private TextView card_number;
    /**
     * Written by the request callback and read by the handler after message 101; null until the
     * response arrives.
     */
    private CallBackVo<ArrayList<FaceTimeBean>> mList;
    private TextView tv_day;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facemsg_info);
        // Must come before initData, which sends userId and time.
        getExtra();
        initView();
        initData();
    }

    private void getExtra() {
        userId = getIntent().getStringExtra("userId");
        time = getIntent().getStringExtra("time");
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        image_head = findViewById(R.id.image_head);
        tv_title = findViewById(R.id.tv_title);
        user_name = findViewById(R.id.user_name);
        user_phone = findViewById(R.id.user_phone);
        card_number = findViewById(R.id.card_number);
        tv_day = findViewById(R.id.tv_day);
        tv_title.setText("认证详情");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_view.setLayoutManager(linearLayoutManager);
        // Draws a 1dp gray divider between rows.
        recycler_view.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, ScreenUtil.dip2px(1), getResources().getColor(R.color.gray)));

        mAdapter = new FaceMessageAdapter(FaceMsgInfoActivity.this);
        recycler_view.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // The adapter gets the records even when there are none; the header fields are
                // only filled when at least one record is present.
                mAdapter.onReference(mList.getData());
                if (mList != null && mList.getData() != null && mList.getData().size() > 0) {


                    // Round crop, no disk cache, and the default avatar as a placeholder while the
                    // image loads.
                    RequestOptions options = RequestOptions.circleCropTransform()
                            .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存到SD卡
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.touxiang);

                    Glide.with(FaceMsgInfoActivity.this).load(mList.getData().get(0).getFace_img()).apply(options).into(image_head);

                    // Name, phone and ID number all come from record 0.
                    user_name.setText(mList.getData().get(0).getIdcard_name());
                    user_phone.setText(mList.getData().get(0).getPhone_number());
                    card_number.setText(mList.getData().get(0).getIdcard_num());
                    // The day label shows the time extra exactly as it was passed in, not a value
                    // from the response.
                    tv_day.setText(time);

                }
            }
        }
    };

    private void initData() {
        String url = GlobalVar.httpUrl + "common/verify/queryAttendRecordDetail?";
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            obj.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(this, url, obj.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                Gson json = new Gson();
                // Plain Gson with no custom adapters, so field types must match the response as
                // declared in FaceTimeBean.
                mList = json.fromJson(result, new TypeToken<CallBackVo<ArrayList<FaceTimeBean>>>() {
                }.getType());
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the failure message passed in by the HTTP callback.
                MDialog.getInstance(FaceMsgInfoActivity.this).showToast(msg);
            }

            @Override
            public void onCancelled() {
            }

        });


    }
}
