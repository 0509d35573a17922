/*
 * Shows a day's attendance verification records and lets the user pick another year, month or day
 * from a popup list before reloading. onCreate finds the views and fills the date fields with
 * today's date. It then builds the shared popup and runs the first query. initData posts the date
 * to the server, and the success callback parses the reply into mList. A handler message then
 * pushes those records into the RecyclerView adapter. Tapping a record opens the detail screen
 * with the same date and that record's user id.
 */
package tordaro.msunsoft.com.service.baiduai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import tordaro.msunsoft.com.service.Interface.ConstmOnItemOnclickListener;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.TimeUtils;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.RecycleViewDivider;
import tordaro.msunsoft.com.service.adapter.ChangeItemAdapter;
import tordaro.msunsoft.com.service.adapter.FaceMessageAdapter;
import tordaro.msunsoft.com.service.model.CallBackVo;
import tordaro.msunsoft.com.service.model.FaceBean;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.FaceMsgInfoActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别数据查询
 */
public class FaceMessageActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_back;
    private RecyclerView recycler_view;
    private ImageView iv_name__back;
    private LinearLayout ll_year, ll_month, ll_date;
    private TextView tv_day, tv_month, tv_year;
    private FaceMessageAdapter mAdapter;
    private Context context;

    private ListView lv_facelist;
    private ChangeItemAdapter mAdapterPop;
    private TextView tv_cancel, tv_sure;
    private View view;
    private PopupWindow mPopupWindow;
    /**
     * Backing list for the popup options, rebuilt every time a picker opens; the popup's item
     * click reads it by position, so it must hold exactly what mAdapterPop was last given.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Which field the open popup edits: 1 year, 2 month, 3 day; set when a picker opens and read
     * when the choice is confirmed.
     */
    private int typeChange;
    private String change;
    /**
     * Last parsed server reply, replaced on each successful query; it stays null until the first
     * success. Both the handler and the item click read it, so list positions refer to this
     * object.
     */
    private CallBackVo<FaceBean> mList;
    /**
     * Date string sent with the query and passed on to the detail screen, e.g. "2019" + "-" + "03"
     * + "-" + "07" gives "2019-03-07".
     */
    private String time;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so code
     * in handleMessage runs there and not inside the network callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101 is the code sent by onSuccess once mList has been replaced.
            if (msg.what == 101) {
                mAdapter.onReference(mList.getData().getRecords());
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facemsg);
        context = this;
        // init must run first because initDate writes into the TextViews it looks up, and initData
        // later reads those same fields.
        init();
        initDate();

        initPopupWindow();
        // Runs last so the first query uses the date that initDate has just filled in.
        initData();
    }


    private void init() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_back.setOnClickListener(this);
        iv_name__back = (ImageView) findViewById(R.id.iv_name__back);
        iv_name__back.setOnClickListener(this);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        ll_year.setOnClickListener(this);
        ll_month = (LinearLayout) findViewById(R.id.ll_month);
        ll_month.setOnClickListener(this);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_date.setOnClickListener(this);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_year = (TextView) findViewById(R.id.tv_year);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, ScreenUtil.dip2px(1),
                getResources().getColor(R.color.gray)));
        mAdapter = new FaceMessageAdapter(this);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ConstmOnItemOnclickListener() {
            @Override
            public void clickItem(View view, int position, int actionType, int type, String str) {
                Intent intent = new Intent(FaceMessageActivity.this, FaceMsgInfoActivity.class);
                intent.putExtra("time", time);
                // The position indexes the records in mList, which matches the rows only while the
                // adapter shows that same list.
                intent.putExtra("userId",mList.getData().getRecords().get(position).getUser_id());
                startActivity(intent);

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_name__back:
                finish();
                break;
            case R.id.ll_year:
                list.clear();
                // The year options are these three fixed values, whatever today's date is.
                list.add("2018");
                list.add("2019");
                list.add("2020");
                typeChange = 1;
                // Until an entry is tapped, confirming keeps the field's own value.
                change = tv_year.getText().toString();
                // Resetting lastPosition clears any highlight left over from the previous time the
                // popup was open.
                mAdapterPop.lastPosition = -1;
                mAdapterPop.onReference(list);
                mPopupWindow.showAsDropDown(v, 0, 3);
                break;
            case R.id.ll_month:
                list.clear();

                // Months 1 to 9 get a leading zero, then 10 to 12 follow. This gives "01" through
                // "12" in the same two-digit form that initDate writes.
                for (int i = 1; i < 10; i++) {
                    list.add("0" + String.valueOf(i));
                }
                for (int i = 10; i < 13; i++) {
                    list.add(String.valueOf(i));
                }
                typeChange = 2;
                change = tv_month.getText().toString();
                mAdapterPop.lastPosition = -1;
                mAdapterPop.onReference(list);
                mPopupWindow.showAsDropDown(v, 0, 5);
                break;
            case R.id.ll_date:
                list.clear();
                for (int i = 1; i < 10; i++) {
                    list.add("0" + String.valueOf(i));
                }
                // Every month offers days "01" through "31", so a date such as "2019-02-31" is
                // sent exactly as chosen.
                for (int i = 10; i < 32; i++) {
                    list.add(String.valueOf(i));
                }
                typeChange = 3;
                change = tv_day.getText().toString();
                mAdapterPop.lastPosition = -1;
                mAdapterPop.onReference(list);
                mPopupWindow.showAsDropDown(v, 0, 5);
                break;
            case R.id.tv_sure:
                mPopupWindow.dismiss();
                // change starts as the field's value when its picker opens and is set by tapping
                // an item, so confirming without a tap leaves the field as it was. Any typeChange
                // other than 1 or 2 updates the day.
                if (typeChange == 1) {
                    tv_year.setText(change);
                } else if (typeChange == 2) {
                    tv_month.setText(change);
                } else {
                    tv_day.setText(change);
                }
                // Only confirming reloads the records; cancelling just closes the popup and leaves
                // the fields unchanged.
                initData();
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
        }
    }

    public void initPopupWindow() {
        //设置contentView
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_face, null);
        // One popup serves all three pickers; each picker swaps in its own options and value
        // before showing it.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lv_facelist = (ListView) view.findViewById(R.id.lv_facelist);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        mAdapterPop = new ChangeItemAdapter(this);
        lv_facelist.setAdapter(mAdapterPop);
        lv_facelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // changeState marks the tapped row. change takes the text at that position, and
                // tv_sure will later write it into the field chosen by typeChange.
                mAdapterPop.changeState(position);
                change = list.get(position);
            }
        });
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
        mPopupWindow.setFocusable(true);  //使pop获取焦点，设置OutsideTouchable属性后，如果不设置setFocusable(true),触屏事件无效
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    private void initData() {
        // Joins the three fields exactly as they display, so the zero-padded picker values and the
        // "MM"/"dd" defaults give a fixed-width date.
        time = tv_year.getText().toString() + "-" + tv_month.getText().toString() + "-" + tv_day.getText().toString();
        String faceUrl = GlobalVar.httpUrl + "common/verify/queryAttendRecord?";
        JSONObject params = new JSONObject();
        try {
            // The query always asks for the first page of 10 records; no later pages are requested
            // from this screen.
            params.put("current", 1);
            params.put("size", 10);
            params.put("time", time);
        } catch (JSONException e) {
            // If a put fails, the error is printed and the request still goes out with whichever
            // fields were added.
            e.printStackTrace();
        }
        Utils.postTokenResult(context, faceUrl, params.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // The full response body is logged at error level on every success.
                Log.e("errors", response);
                Gson gson = new Gson();
                // Gson fills the generic CallBackVo<FaceBean> through the TypeToken; the handler
                // then reads getData().getRecords() from the result.
                mList = gson.fromJson(response, new TypeToken<CallBackVo<FaceBean>>() {
                }.getType());
                // The adapter is refreshed through the handler so that the list update runs on the
                // handler's looper.
                handler.sendEmptyMessage(101);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the server message is shown as a toast, and mList and the list on
                // screen keep their previous contents.
                MDialog.getInstance(FaceMessageActivity.this).showToast(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    private void initDate() {
        // Fills the fields with today's date as four-digit year, two-digit month and two-digit
        // day, so the first query is for the current day.
        tv_year.setText(TimeUtils.getTime("yyyy"));
        tv_month.setText(TimeUtils.getTime("MM"));
        tv_day.setText(TimeUtils.getTime("dd"));
    }
}
