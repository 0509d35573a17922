/*
 * Lists the payment flow records for one day: today at first, then any day picked in a date
 * dialog. onCreate runs getStream on a new thread for the current date. getStream posts the date
 * to the flow query endpoint, rebuilds flowDetailsList from the returned records and sends message
 * 0 to handler, which binds that list to the ListView. Picking a date updates the header text and
 * runs the same query again on another new thread.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.CustomDatePicker;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.FlowListAdapter;
import tordaro.msunsoft.com.service.model.FlowDetails;
import tordaro.msunsoft.com.service.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayStreamActivity extends BaseActivity {
    private Context context;
    private ImageView iv_back;
    private CustomDatePicker customDatePicker;
    private TextView tv_steamTime;
    /**
     * Header format for the shown day, with month and day only; dateFormat gives the yyyy-MM-dd
     * form that is sent to the server.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
    /**
     * Captured when the activity is constructed, so the first query and the header use the day the
     * screen was created.
     */
    Date date = new Date(System.currentTimeMillis());
    private LinearLayout ll_back;
    private LinearLayout ll_time;
    private ListView today_list;
    private FlowListAdapter flowListAdapter;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared with FlowListAdapter once the adapter exists. getStream clears and refills this same
     * list, so the adapter sees new data without being rebuilt.
     */
    private List<FlowDetails> flowDetailsList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first query needs no click and sends the construction-time date formatted as
                // yyyy-MM-dd.
                getStream(dateFormat.format(date));
            }
        }).start();
    }

    public void init() {
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context = this;
        tv_steamTime = (TextView) findViewById(R.id.tv_steamTime);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        today_list = (ListView) findViewById(R.id.today_list);
        // The header shows today's month and day before any data arrives.
        tv_steamTime.setText(simpleDateFormat.format(date));
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatePicker();
            }
        });
    }

    private void initDatePicker() {
        // The picker's bounds are fixed date strings converted to timestamps, and the dialog opens
        // on the current time.
        long beginTimestamp = DateFormatUtils.str2Long("2000-01-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2050-05-01", false);
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Characters 5 to 9 of the formatted date become the header, with the dash
                // replaced by 月 and 日 appended. For a yyyy-MM-dd string this takes MM-dd and turns
                // it into MM月dd日.
                String s = DateFormatUtils.long2Str(timestamp, false).substring(5, 10);
                s = s.replace("-", "月");
                tv_steamTime.setText(s + "日");
                // Each selection starts its own thread and sends the full formatted string, not
                // the header text, as the query date.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getStream(DateFormatUtils.long2Str(timestamp, false));
                    }
                }).start();
            }
        }, beginTimestamp, endTimestamp);
        customDatePicker.setCancelable(true);
        customDatePicker.setCanShowPreciseTime(false);
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);
        customDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
    }

    /**
     * Sends current 1, size 30 and the given createTime as JSON to the flow query endpoint.
     */
    public void getStream(String finddate) {
        String httpUrl = GlobalVar.httpUrl + "pay/flow/queryFlow";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("current", 1);
            jsonObject.put("size", 30);
            jsonObject.put("createTime", finddate);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Utils.postTokenResult(context, httpUrl, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.getBoolean("success");
                        if (success == true) {
                            JSONObject deldata = new JSONObject(object.getString("data"));
                            String records = deldata.getString("records");
                            // An empty records array hides the list, and a day with flows shows it
                            // again. Parsing still continues and clears the previous day's flows.
                            if (records.equals("[]")) {
                                today_list.setVisibility(View.GONE);
                            } else {
                                today_list.setVisibility(View.VISIBLE);
                            }
                            JSONArray jsonArray = new JSONArray(records);
                            // Drop the flows of a previously queried date
                            flowDetailsList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A Gson with the String adapter is built for each record. A
                                // record that fails to map onto FlowDetails is skipped, and the
                                // rest are kept.
                                GsonBuilder gsonb = new GsonBuilder();
                                gsonb.registerTypeAdapter(String.class, new Utils.StringConverter());
                                Gson jsonCreate = gsonb.create();
                                try {
                                    FlowDetails flows = jsonCreate.fromJson(jsonObject.toString(), new TypeToken<FlowDetails>() {
                                    }.getType());
                                    flowDetailsList.add(flows);
                                } catch (JsonSyntaxException e) {
                                }
                            }
                            // Sent only when success is true. A false flag or a JSON error leaves
                            // the stored list and its adapter as they were.
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // A null result hides the list without clearing the stored flows.
                    today_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            // Failures and cancellations leave the previously loaded rows on screen.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Runs on the main thread because it is created there with the default constructor; message 0
     * is the only one it handles.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The first message creates the adapter over flowDetailsList, and later ones
                // notify it of changes. setAdapter runs every time, so the list is rebound after
                // each query.
                if (flowListAdapter != null) {
                    flowListAdapter.notifyDataSetChanged();
                } else {
                    flowListAdapter = new FlowListAdapter(context, flowDetailsList);
                }
                today_list.setAdapter(flowListAdapter);
            }
        }
    };
}
