/*
 * Shows a paged list of insurance order records from the server, filtered by worker name, order
 * code and a start and end date picked in two date dialogs. getOrder posts the filter fields as a
 * JSON body to a query URL with pageNum taken from page and a page size of 10, turns each returned
 * record into a MyIns appended to myInsList, and posts intHandler to handler. Swipe-to-refresh and
 * the query button go through onRefresh, which clears the list and asks for page 1 in mode 0.
 * Scrolling to the end asks for the next page in mode 1 from a new thread. The fields page,
 * intHandler and loadingMore carry this state between the scroll listener, getOrder, its callbacks
 * and handler, and the handler then stops the spinner and redraws, or marks the footer complete.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.EndlessRecyclerOnScrollListener;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.CustomDatePicker;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.LoadMoreWrapper;
import tordaro.msunsoft.com.service.Utils.MDialog;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.IsuraseAdapter;
import tordaro.msunsoft.com.service.model.MyIns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的保险专用
 */
public class MyIsuranceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to this in init and used for the adapter, the date pickers' toasts and the request.
     */
    private Context context;

    private RecyclerView rv_isurance;
    /**
     * Draws myInsList; it reaches the RecyclerView only through loadMoreWrapper.
     */
    private IsuraseAdapter isuraseAdapter;
    private CustomDatePicker mDatePicker;
    private TextView tv_start_date, tv_end_date, tv_select;
    private SwipeRefreshLayout swipe_refresh_layout;
    private EditText ed_name, ed_code;
    private CustomDatePicker endMDatePicker;

    /**
     * Millisecond timestamps of the chosen start and end dates; 0 means none chosen yet, which
     * both onClick and the start picker's callback test for.
     */
    private long nowDate = 0, endDate = 0;
    private LinearLayout ll_back;
    /**
     * Shared with isuraseAdapter: getOrder appends to it and onRefresh clears it, so the adapter
     * always shows this same list.
     */
    private List<MyIns> myInsList = new ArrayList<>();

    /**
     * Filter values copied into the request body; orderId and explainStr are sent as they are,
     * since nothing here assigns them.
     */
    private String workerName = "";
    private String orderId = "";
    private String orderCode = "";
    private String explainStr = "";
    /**
     * Filled only by the query button, and only when a date label holds a chosen date, so they
     * keep their last value otherwise.
     */
    private String dateBegin = "";
    private String dateEnd = "";
    /**
     * Message code posted to handler after a response, or a failure: 0 ends a refresh and redraws
     * the list, 1 updates the load-more footer.
     */
    private int intHandler = 0;
    /**
     * Wraps isuraseAdapter to add the footer whose state is LOADING, LOADING_COMPLETE or
     * LOADING_END.
     */
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Sent as pageNum; the server's pages count from 1. onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Whether a load-more page is on its way; another load-more waits for it.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        init();
    }

    /**
     * Binds the views, chains myInsList, isuraseAdapter and loadMoreWrapper onto the RecyclerView,
     * adds the load-more listener, then loads page 1 in mode 0.
     */
    public void init() {
        context = this;
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_start_date.setOnClickListener(this);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_end_date.setOnClickListener(this);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.green, R.color.red, R.color.colorAccent, R.color.blue);
        rv_isurance = (RecyclerView) findViewById(R.id.rv_isurance);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_code = (EditText) findViewById(R.id.ed_code);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_isurance.setLayoutManager(layoutManager);
        isuraseAdapter = new IsuraseAdapter(context, myInsList);
        loadMoreWrapper = new LoadMoreWrapper(isuraseAdapter);
        rv_isurance.setAdapter(loadMoreWrapper);
        rv_isurance.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (loadingMore) {
                    return;
                }
                // Mode and page are set before the request, because getOrder reads page into
                // pageAsked when it builds the URL.
                intHandler = 1;
                page++;
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);

                // Loading stops once 100 or more records are held, and the footer is set to
                // LOADING_END instead.
                if (myInsList.size() < 100) {
                    loadingMore = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            intHandler = 1;
                            getOrder();
                        }
                    }).start();
                } else {
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                }

            }
        });
        // First load: page is 1 and intHandler 0, so the reply ends in a refresh redraw.
        getOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_end_date:
                // The end picker's lower bound is nowDate, so it needs a start date first.
                if (nowDate == 0) {
                    Toast.makeText(context, "请先选择开始日期", Toast.LENGTH_LONG).show();
                } else {
                    initEndDataPiker();
                }
                break;
            case R.id.tv_start_date:
                initDatePicker();
                break;

            case R.id.tv_select://查询
                // The labels show placeholder text until a date is picked; only a real date is
                // copied into the filter.
                if (!tv_start_date.getText().toString().equals("请选择开始日期")) {
                    dateBegin = tv_start_date.getText().toString();
                }

                if (!tv_end_date.getText().toString().equals("请选择结束日期")) {
                    dateEnd = tv_end_date.getText().toString();
                }

                workerName = ed_name.getText().toString();

                orderCode = ed_code.getText().toString();

                // A new query replaces the listed records, from page 1.
                onRefresh();
                break;
        }
    }

    /**
     * Start-date dialog, limited to 2010-01-01 through 2030-05-01 and opening at today.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2010-01-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2030-05-01", false);

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                nowDate = timestamp;
                if (endDate == 0) {
                    tv_start_date.setText(DateFormatUtils.long2Str(timestamp, false));
                } else {

                    // With an end date already set, a start after it is refused with a toast and
                    // the label is left as it was.
                    if (nowDate > endDate) {
                        Toast.makeText(context, "工期必须大于0天", Toast.LENGTH_LONG).show();
                    } else {
                        tv_start_date.setText(DateFormatUtils.long2Str(timestamp, false));
                    }
                }

            }
        }, beginTimestamp, endTimestamp);
        // 允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
        mDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
    }

    /**
     * End-date dialog whose earliest choice is the chosen start date, so the end cannot fall
     * before the start.
     */
    public void initEndDataPiker() {

        long beginTimestamp = nowDate;
        long endTimestamp = DateFormatUtils.str2Long("2030-05-01", false);

        // 通过时间戳初始化日期，毫秒级别
        endMDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                endDate = timestamp;
                // The label text is later read back by the query button as dateEnd.
                tv_end_date.setText(DateFormatUtils.long2Str(timestamp, false));

            }
        }, beginTimestamp, endTimestamp);
        // 允许点击屏幕或物理返回键关闭
        endMDatePicker.setCancelable(true);
        // 不显示时和分
        endMDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        endMDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        endMDatePicker.setCanShowAnim(false);
        endMDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
    }

    public void getOrder() {
        // A reply for another page than the one now wanted (a refresh came since) is dropped.
        final int pageAsked = page;
        // For example, with page 3 this ends in "query/employer?pageNum=3&pageSize=10".
        final String url = GlobalVar.httpUrl + "order/insuranceOrder/query/employer" + "?pageNum=" + pageAsked + "&pageSize=10";
        JSONObject object = new JSONObject();
        try {
            // A put that throws is only logged, and the body is still sent with whatever fields
            // were set.
            object.put("workerName", workerName);
            object.put("orderId", orderId);
            object.put("orderCode", orderCode);
            object.put("explainStr", explainStr);
            object.put("dateBegin", dateBegin);
            object.put("dateEnd", dateEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonStr) {
                Log.e("errors", jsonStr);
                // Example: a load-more asks for page 2, then a refresh sets page back to 1; the
                // page 2 reply has pageAsked 2, not 1, and is ignored.
                if (jsonStr != null && pageAsked == page) {
                    try {
                        JSONObject object1 = new JSONObject(jsonStr);
                        // The expected response is {success, data:{records:[...]}}. When success
                        // is false, a toast is shown and the handler message is sent as well.
                        if (object1.getBoolean("success")) {
                            // data and records are read as strings and parsed again as an object
                            // and an array.
                            JSONObject object2 = new JSONObject(object1.getString("data"));
                            JSONArray array = new JSONArray(object2.getString("records"));
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // The registered Utils.StringConverter is used for every
                                    // String field of MyIns.
                                    Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new Utils.StringConverter()).create();
                                    try {
                                        // A record Gson cannot parse is skipped without notice;
                                        // the rest are still appended.
                                        MyIns myIns = gson.fromJson(object.toString(), new TypeToken<MyIns>() {
                                        }.getType());
                                        myInsList.add(myIns);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }
                            } else {
                                MDialog.getInstance(MyIsuranceActivity.this).showToast("没有相关信息");
                            }
                            // Sent whether or not records came, so the spinner or footer is always
                            // released.
                            handler.sendEmptyMessage(intHandler);
                        } else {
                            MDialog.getInstance(MyIsuranceActivity.this).showToast("没有相关信息");
                            handler.sendEmptyMessage(intHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply still releases the spinner or footer.
                        handler.sendEmptyMessage(intHandler);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // Failures are logged and end the refresh or load-more; a failed next page is asked
                // for again by the next load-more.
                Log.e("errors", "失败" + errorMsg);
                if (pageAsked == page) {
                    // Only a failed next page steps page back, so the next load-more's page++ asks
                    // for it again; for example page 3 fails, page goes back to 2, and the next
                    // scroll asks for 3.
                    if (intHandler == 1) {
                        page--;
                    }
                    handler.sendEmptyMessage(intHandler);
                }
            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //数据加载完毕
                case 0:
                    // Mode 0 ends a refresh: the spinner stops and the whole list is redrawn with
                    // the new records.
                    swipe_refresh_layout.setRefreshing(false);
                    loadMoreWrapper.notifyDataSetChanged();
                    break;
                //加载更多完成
                case 1:
                    // Mode 1 lets the next load-more start and sets the footer back from LOADING.
                    loadingMore = false;
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh drops the old records, at once on screen too, and starts again at page 1, in
        // refresh mode; a pending next page's reply is then stale.
        myInsList.clear();
        // The redraw happens now, so the cleared rows leave the screen before the new reply
        // arrives.
        loadMoreWrapper.notifyDataSetChanged();
        // Reset so a load-more is not blocked waiting for a page whose reply is now stale.
        loadingMore = false;
        intHandler = 0;
        page = 1;
        getOrder();
    }
}
