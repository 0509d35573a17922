/*
 * Shows an order's settlement log as a list. onCreate reads orderId, workerId and wokerOrBoss from
 * the intent, and init then runs one of two POST queries on a background thread. Both callbacks
 * parse the response's data.records array into HistoryModel objects, append them to the shared
 * historyModelsList, and post message 0 to the handler. The handler then binds or refreshes the
 * HistoryAdapter. The list view is found in init before the thread starts, because the callbacks
 * and the handler use it.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.HistoryAdapter;
import tordaro.msunsoft.com.service.model.HistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{
    ImageView iv_back;
    private String workerId;
    private String orderId;
    private ListView lv_history;
    private HistoryAdapter historyAdapter;
    private Context context;
    private int wokerOrBoss = 0;
    /**
     * Shared by the network callbacks, which append to it, and the adapter, which is built on this
     * same list instance, so notifyDataSetChanged shows the appended records. It is never cleared,
     * so each query adds to whatever is already there.
     */
    public List<HistoryModel> historyModelsList = new ArrayList<HistoryModel>();
    /**
     * Built along with the activity on the main thread, so the no-argument Handler uses the main
     * looper and handleMessage runs on the UI thread; only what == 0 is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The adapter is created on the first message and only notified after that;
                // setAdapter is still called every time.
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyAdapter = new HistoryAdapter(context, historyModelsList);
                }
                lv_history.setAdapter(historyAdapter);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        workerId = getIntent().getStringExtra("workerId");
        // Read with a default of 0 when the extra is absent.
        wokerOrBoss = getIntent().getIntExtra("wokerOrBoss", 0);
        init();
    }

    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_history= (ListView) findViewById(R.id.lv_history);
        // Runs the query off the UI thread; the records reach the adapter only through the handler
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 (the default) is the worker's own history; otherwise the employer's, of workerId.
                if (wokerOrBoss == 0) {
                    initDataWorker();
                } else {
                    initData();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Queries the settlement log for orderId and workerId, asking for the first page of up to 50
     * records. JSONObject.put drops a key whose value is null, so a missing intent extra leaves
     * that id out of the body.
     */
    public void initData() {
        String url = GlobalVar.httpUrl + "order/orderSettlementLog/query?pageNum=1&pageSize=50";
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("workerId", workerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = json.toString();
        Utils.postTokenResult(context, url, params, new HttpInterFace.HttpCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                // A null response is ignored. If success is false, nothing is added and no message
                // is sent, so the list stays as it was.
                if (s == null) {
                    return;
                }
                try {
                    if (new JSONObject(s).getBoolean("success")) {
                        JSONObject json = new JSONObject(s);
                        // data and records are read with getString and then parsed again, so
                        // either a nested object or array, or a string holding that JSON, is
                        // accepted.
                        JSONObject data = new JSONObject(json.getString("data"));
                        JSONArray records = new JSONArray(data.getString("records"));
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject item = records.getJSONObject(i);
                            // Each record is converted by a Gson that has Utils.StringConverter
                            // registered for String; a record that throws JsonSyntaxException is
                            // skipped. For example, three records with one malformed give two new
                            // list entries.
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(String.class, new Utils.StringConverter());
                            Gson gson = builder.create();
                            try {
                                HistoryModel obj = gson.fromJson(item.toString(), new TypeToken<HistoryModel>() {
                                }.getType());
                                historyModelsList.add(obj);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // Visibility follows only this page's record count: an empty page hides
                        // the list even if earlier entries remain in historyModelsList.
                        if (records.length() == 0) {
                            lv_history.setVisibility(View.GONE);
                        } else {
                            lv_history.setVisibility(View.VISIBLE);
                        }
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Worker-side query: only orderId is sent, to the worker endpoint, for the first page of up to
     * 10 records.
     */
    public void initDataWorker() {
        String url = GlobalVar.httpUrl + "order/orderSettlementLog/query/worker?pageNum=1&pageSize=10";
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = json.toString();
        Utils.postTokenResult(context, url, params, new HttpInterFace.HttpCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                if (s == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getBoolean("success")) {
                        // Here data must be a real JSON object, since getJSONObject is used;
                        // records still accepts either an array or a JSON string.
                        JSONObject data = json.getJSONObject("data");
                        JSONArray records = new JSONArray(data.getString("records"));
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject item = records.getJSONObject(i);
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(String.class, new Utils.StringConverter());
                            Gson gson = builder.create();
                            try {
                                HistoryModel obj = gson.fromJson(item.toString(), new TypeToken<HistoryModel>() {
                                }.getType());
                                historyModelsList.add(obj);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                    }
                    // Unlike initData, this sends message 0 whenever the response parses, even
                    // when success is false, and it never changes the list's visibility.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }
        });
    }
}
