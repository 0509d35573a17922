/*
 * Lists the user's messages from page 1, with page size 30, of the message query, filtered by the
 * search box. onResume and every text change each start a thread that calls initData with a query
 * string. The response is parsed into MesaageModel objects in the shared mesaageModelsList only if
 * that string still matches the box, and handler then attaches or refreshes the adapter. Tapping a
 * settlement message opens DailyKnotsActivity with that message's order and event identifiers.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import tordaro.msunsoft.com.service.adapter.MessageListAdapter;
import tordaro.msunsoft.com.service.model.MesaageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息选择列表
 */

public class MesListNextActivity extends BaseActivity {
    private Context context;

    private ListView lv_message;
    private ImageView iv_back;
    private MessageListAdapter messageListAdapter;
    /**
     * Cleared and refilled by each accepted response; the item click listener indexes it by the
     * clicked position.
     */
    private List<MesaageModel> mesaageModelsList = new ArrayList<>();
    private EditText ed_ms_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagenext);
        context = this;
        init();
    }

    @Override
    protected void onResume() {
        // Reloads with the search box's query (empty at first) each time the screen returns, so new
        // messages appear after coming back.
        super.onResume();
        // The query is captured now, and initData compares it with the box's text when the
        // response arrives.
        final String queryStr = ed_ms_search.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData(queryStr);
            }
        }).start();
    }

    //初始化
    public void init() {
        lv_message = (ListView) findViewById(R.id.lv_message);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_ms_search = (EditText) findViewById(R.id.ed_ms_search);
        // A settlement message opens that day's settlement check.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MesaageModel m = mesaageModelsList.get(position);
                // The constant comes first in equals, so a message with no event type is simply
                // ignored, as is any type other than settlement.
                if ("SETTLEMENT".equals(m.getEventType())) {
                    // The message's order id travels under the key id, next to orderType and
                    // eventId.
                    startActivity(new Intent(context, DailyKnotsActivity.class).putExtra("id", m.getOrderId())
                            .putExtra("orderType", m.getOrderType()).putExtra("eventId", m.getEventId()));
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MesListNextActivity.this.finish();
            }
        });
        //搜索框
        ed_ms_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke starts its own request. Responses may arrive in any order; only
                // the one for the text now in the box fills the list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initData(charSequence.toString());
                    }
                }).start();
            }
        });
    }

    //加载消息列表
    public void initData(String queryStr) {
        // Page number and size go in the query string only; the body carries just queryStr, so the
        // empty string from a fresh screen is sent as is.
        String url = GlobalVar.httpUrl + "order/userMassage/query/my" + "?pageNum=1&pageSize=30";
        JSONObject object = new JSONObject();
        try {
            object.put("queryStr", queryStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Drops stale answers: after typing a and then ab, a reply for a that arrives once
                // the box holds ab is ignored. A null body is dropped the same way.
                if (result != null && queryStr.equals(ed_ms_search.getText().toString())) {
                    // Logs the whole response body at error level under the tag errors.
                    Log.e("errors", result);
                    try {
                        // The list is cleared before parsing, so a response whose body breaks
                        // parsing leaves it empty or partly filled; the handler is told either way.
                        mesaageModelsList.clear();
                        JSONObject responses = new JSONObject(result);
                        // No success flag is checked. data and records are read as strings and
                        // parsed again, and a missing key throws JSONException into the catch
                        // below.
                        JSONObject data = new JSONObject(responses.getString("data"));
                        JSONArray records = new JSONArray(data.getString("records"));
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject records1 = records.getJSONObject(i);
                            // Gson is rebuilt for each record, with Utils.StringConverter
                            // registered for String fields.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new Utils.StringConverter());
                            Gson gson = gsonBuilder.create();
                            // A record Gson cannot map is skipped and the rest are kept: of three
                            // records with the second malformed, the list ends with two.
                            try {
                                MesaageModel mesaageModel = gson.fromJson(records1.toString(), new TypeToken<MesaageModel>() {
                                }.getType());
                                mesaageModelsList.add(mesaageModel);
                            } catch (JsonSyntaxException ex) {
                            }
                        }
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            // A failed request leaves the list as the previous accepted response left it.
            @Override
            public void onFailure(HttpException error, String msg) {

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
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The adapter is built once, around mesaageModelsList itself; later messages
                    // only notify it of changes.
                    if (messageListAdapter != null) {
                        messageListAdapter.notifyDataSetChanged();
                    } else {
                        messageListAdapter = new MessageListAdapter(context, mesaageModelsList);
                    }
                    // setAdapter runs on every message, even when the adapter already exists, so
                    // the list view is rebound each time.
                    lv_message.setAdapter(messageListAdapter);
                    break;
            }

        }
    };
}
