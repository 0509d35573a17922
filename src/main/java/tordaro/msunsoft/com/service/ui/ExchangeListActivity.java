/*
 * Lists the user's goods exchanges, then fills in each item's name and picture with a second
 * request per item. onCreate starts initData on a background thread; it loads page 1 of size 10,
 * parses each record into MyMarket, appends it to myMarketList and sends message 0 for every
 * record. Message 0 builds a new adapter over the list and calls getGoodsInfo for each entry.
 * getGoodsInfo writes the head image URL and name into that same MyMarket object and sends message
 * 1, which refreshes the adapter.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.ExlistAdapter;
import tordaro.msunsoft.com.service.model.MyMarket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeListActivity extends BaseActivity {
    private Context context;
    private RecyclerView rv_exchange;

    /**
     * Shared by initData, which appends to it, and the adapter, which displays it; getGoodsInfo
     * changes its entries in place.
     */
    private List<MyMarket> myMarketList = new ArrayList<>();
    private List<MyMarket> myMarketListItem = new ArrayList<>();
    ExlistAdapter exlistAdapter;
    private ImageView iv_name__back;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exlist);
        context = this;
        rv_exchange = findViewById(R.id.rv_exchange);
        iv_name__back = findViewById(R.id.iv_name__back);
        iv_name__back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeListActivity.this.finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_exchange.setLayoutManager(manager);
        // The request starts at creation only, so the list is not reloaded when the screen is
        // resumed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    public void initData() {
        // Page number and size go both in the query string and in the JSON body.
        final String url = GlobalVar.httpUrl + "order/goodsChange/query/my?pageNum=1&pageSize=10";
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", "1");
            object.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.e("errors",result);
                    try {
                        JSONObject objinfo = new JSONObject(result);
                        if (objinfo.getBoolean("success")) {
                            String data = objinfo.getString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            // The records live inside the data object; a missing key throws
                            // JSONException and ends parsing, leaving earlier records in the list.
                            JSONArray userData = new JSONArray(jsonObject.getString("records"));
                            for (int i = 0; i < userData.length(); i++) {
                                JSONObject jo = userData.getJSONObject(i);
                                GsonBuilder builder = new GsonBuilder();
                                builder.registerTypeAdapter(String.class, new Utils.StringConverter());
                                Gson gson = builder.create();
                                try {
                                    MyMarket myMarket = gson.fromJson(jo.toString(),
                                            new TypeToken<MyMarket>() {
                                            }.getType());
                                    myMarketList.add(myMarket);
                                    // Sent once per parsed record, so three records send three
                                    // message 0s, each of which requests details for every entry
                                    // in the list at that moment.
                                    handler.sendEmptyMessage(0);
                                }catch (JsonSyntaxException e){

                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("errors",result );
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    /**
     * Fetches one goods item by its goods id and fills name and head image into the given list
     * entry; the adapter shows them after message 1.
     */
    public void getGoodsInfo(final MyMarket myMaketItem) {

        final String url = GlobalVar.httpUrl + "order/goodsInfo/info/" + myMaketItem.getGoodsId();
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject objinfo = new JSONObject(result);
                        if (objinfo.getBoolean("success")) {
                            myMarketListItem.clear();
                            String data = objinfo.getString("data");
                            JSONObject jsonO = new JSONObject(data);
                            // headImg holds a JSON array as a string; only element 0's fileUrl is
                            // used, and an empty array leaves the entry's image unchanged.
                            JSONArray jsonArray = new JSONArray(jsonO.getString("headImg"));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                myMaketItem.setHeadurl(jsonObject.getString("fileUrl"));
                            }
                            // Set only when success is true; a failed lookup leaves the entry's
                            // name as it was.
                            myMaketItem.setGoodsname(jsonO.getString("name"));
                            Log.e("errors",result);
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each message 0 replaces the adapter, which is built over the same list
                    // object.
                    exlistAdapter = new ExlistAdapter(context, myMarketList);
                    for (int i = 0; i < myMarketList.size(); i++) {
                        getGoodsInfo(myMarketList.get(i));

                    }
                    rv_exchange.setAdapter(exlistAdapter);

                    break;
                case 1:
                    // The adapter is always set here because getGoodsInfo, the only sender of
                    // message 1, is only started from case 0.
                    exlistAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

}
