/*
 * Shows a paged list of goods bought with points, plus the user's current score. Each load runs
 * initData on a new thread, which posts a request for one page of 10 and appends the parsed
 * records to codeMarketList. The reply then sends handler a message whose number is intHandler, so
 * the UI thread either ends a pull-to-refresh (0) or marks the load-more footer done (1). page,
 * intHandler and loadingMore are shared by the UI thread, the loader threads and the callbacks,
 * and each load sets them before it starts initData. getCodes runs on its own and only fills the
 * score label.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.EndlessRecyclerOnScrollListener;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.LoadMoreWrapper;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.MarketAdapter;
import tordaro.msunsoft.com.service.model.Banners;
import tordaro.msunsoft.com.service.model.CodeMarket;
import tordaro.msunsoft.com.service.model.HeadImg;
import tordaro.msunsoft.com.service.model.Information;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods list for exchanging points: pull to refresh reloads from page 1, scrolling to the end
 * appends the next page of 10, and the header shows the user's own score.
 */
public class CodeMarketAtivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Only initData's success path fills this list and only onRefresh empties it; adapter
     * positions index into it, and its size decides when paging stops.
     */
    private List<CodeMarket> codeMarketList = new ArrayList<>();
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView rec_market;
    private TextView tv_more;
    private Context context;
    //数据加载完成后发送给Handler的消息类型
     private int intHandler = 0;
    //初始化加载数据分页变量 (the server counts pages from 1)
    private int page = 1;
    // Whether a next page is on its way; another load-more waits for it.
    private boolean loadingMore = false;
    /**
     * Mycode shows the whole-number part of the score fetched by getCodes; mine_exchange opens the
     * exchange list.
     */
    private TextView mine_exchange,Mycode;
    private ImageView iv_back;
    private LinearLayout ll_back;

    // 刷新加载的Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message number is the value of intHandler when a reply is handled.
            switch (msg.what) {
                //下拉刷新数据
                case 0:
                    swipe_refresh_layout.setRefreshing(false);
                    // The wrapper is notified rather than the inner adapter, because the wrapper
                    // is what rec_market holds.
                    loadMoreWrapper.notifyDataSetChanged();
                    break;
                //刷新加载数据
                case 1:
                    // Clearing the flag first lets the next scroll to the end ask for the
                    // following page.
                    loadingMore = false;
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    break;
                //初始化数据
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }).start();
                    break;
            }
        }
    };
    private LoadMoreWrapper loadMoreWrapper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        context=this;
        rec_market=findViewById(R.id.rec_market);
        swipe_refresh_layout=findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rec_market.setLayoutManager(linearLayoutManager);
        // The adapter gets codeMarketList and is wrapped in LoadMoreWrapper, which is the adapter
        // set on rec_market; later notify and load-state calls all go to the wrapper.
        final MarketAdapter adapter = new MarketAdapter(context,codeMarketList);
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        rec_market.setAdapter(loadMoreWrapper);
        //设置监听器
        adapter.setOnclick(new MarketAdapter.ClickInterface() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()){
                    case R.id.ll_more:
                        // The item itself is handed on: the detail screen's own page-1 list may not
                        // hold it.
                        Intent intent=new Intent(context,MarketInfoActivity.class);
                        intent.putExtra("codeMarket",codeMarketList.get(position));
                        startActivity(intent);
                        break;
                    case R.id.tv_duihuan:
                        // ExchangeActivity gets only single fields of the item: id, name,
                        // integral, the first head image URL if there is one, and a starting
                        // number of 1.
                        Intent intent2=new Intent(context,ExchangeActivity.class);
                        intent2.putExtra("id",codeMarketList.get(position).getId());
                        // headImg stays null when the server sent an empty array (see initData),
                        // so both null and empty must be checked before taking element 0.
                        if (codeMarketList.get(position).getHeadImg()!=null&&codeMarketList.get(position).getHeadImg().size()>0){
                            intent2.putExtra("fileUrl",codeMarketList.get(position).getHeadImg().get(0).getFileUrl());
                        }
                        intent2.putExtra("name",codeMarketList.get(position).getName());
                        intent2.putExtra("integral",codeMarketList.get(position).getIntegral());
                        intent2.putExtra("number",1);
                        startActivity(intent2);
                        break;
                }
            }
        });
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.green, R.color.red, R.color.colorAccent, R.color.blue);
        rec_market.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer is set to LOADING before any check, so it also shows while an earlier
                // load-more is still pending.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // Paging stops at 100 items, which is 10 full pages of 10; after that the footer
                // shows LOADING_END and no request is sent.
                if (codeMarketList.size() <100) {
                    if (loadingMore) return;
                    loadingMore = true;
                    // Both fields are set here on the UI thread, as onRefresh sets them, before
                    // initData so the request uses the next page and the reply goes to case 1.
                    intHandler =1;
                    page++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }).start();
                } else {
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });


        tv_more=findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        mine_exchange=findViewById(R.id.mine_exchange);
        mine_exchange.setOnClickListener(this);
        Mycode=findViewById(R.id.Mycode);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_back=findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        // The score request runs alongside the first page load, and neither waits for the other.
        getCodes();
        // First load runs with the defaults intHandler 0 and page 1, so its reply is handled like
        // a refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    /**
     * Reads page once into pageAsked and builds the request for that page. It posts the request
     * with Utils.postTokenResult, and the callback parses data.records into CodeMarket objects and
     * appends them in the order the server sent them.
     */
    public void initData(){
        // A reply for another page than the one now wanted (a refresh came since) is dropped.
        final int pageAsked = page;
        // The page is sent both in the query string and in the JSON body; for page 3 the URL ends
        // in pageNum=3&pageSize=10 and the body is {"pageNum":3,"pageSize":10}.
        String url= GlobalVar.httpUrl+"order/goodsInfo/query?pageNum="+pageAsked+"&"+"pageSize="+10;
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("pageNum",pageAsked);
            jsonObject.put("pageSize",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInterFace.HttpCallBack httpCallBack = new HttpInterFace.HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                // A null or dropped result sends no message to handler; success=false or a
                // JSONException still does, so the spinner or footer stops.
                if (result != null && pageAsked == page) {
                    try {
                        final JSONObject resultObj = new JSONObject(result);
                        boolean bSuccess = resultObj.getBoolean("success");
                        if (bSuccess) {
                            Log.e("errors",result);
                            String data=resultObj.getString("data");
                            JSONObject jsonObject=new JSONObject(data);
                            // The page's items are in data.records; getString gives the text of
                            // data whether it arrives as a string or an object, and that text is
                            // parsed again.
                            String records=jsonObject.getString("records");
                            JSONArray jsonArray = new JSONArray(records);
                            // Scalar fields are read with getString and getDouble, which throw
                            // JSONException when a key is missing; that ends the loop, keeps the
                            // items already added and goes to the outer catch, which still
                            // messages the handler.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CodeMarket codeMarket = new CodeMarket();
                                JSONObject recordsObj = jsonArray.getJSONObject(i);
                                codeMarket.setId(recordsObj.getString("id"));
                                codeMarket.setCreateBy(recordsObj.getString("createBy"));
                                codeMarket.setCreateTime(recordsObj.getString("createTime"));
                                codeMarket.setModifyBy(recordsObj.getString("modifyBy"));
                                codeMarket.setModifyTime(recordsObj.getString("modifyTime"));
                                codeMarket.setName(recordsObj.getString("name"));
                                codeMarket.setIntegral(recordsObj.getDouble("integral"));
                                codeMarket.setPrice(recordsObj.getDouble("price"));
                                codeMarket.setOnLine(recordsObj.getString("onLine"));
                                codeMarket.setSortNumber(recordsObj.getDouble("sortNumber"));
                                codeMarket.setExplainText(recordsObj.getString("explainText"));
                                try {
                                    //为String类型注册自定义转换器
                                    GsonBuilder gsonb = new GsonBuilder();
                                    gsonb.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gsonb.create();
                                    // org.json's getString returns an array value as its JSON
                                    // text, which is parsed again only to test for emptiness; an
                                    // empty array leaves that list unset (null) on the CodeMarket.
                                    String  headimgstr=recordsObj.getString("headImg");
                                    JSONArray jsonArray1 = new JSONArray(headimgstr);
                                    if (jsonArray1.length()>0){
                                        ArrayList<HeadImg> lists=
                                                gson.fromJson(recordsObj.getString("headImg"),
                                                        new TypeToken<ArrayList<HeadImg>>(){}.getType());
                                        codeMarket.setHeadImg(lists);
                                    }
                                    String  bannersstr=recordsObj.getString("banners");
                                    JSONArray jsonArray2 = new JSONArray(bannersstr);
                                    if (jsonArray2.length()>0){
                                        ArrayList<Banners> bannersArrayList=gson.fromJson(recordsObj.getString("banners"),new TypeToken<ArrayList<Banners>>(){}.getType());
                                        codeMarket.setBanners(bannersArrayList);
                                    }
                                    String  informationstr=recordsObj.getString("information");
                                    JSONArray jsonArray3 = new JSONArray(informationstr);
                                    if (jsonArray3.length()>0){
                                        ArrayList<Information> informationArrayList=gson.fromJson(recordsObj.getString("information"),new TypeToken<ArrayList<Information>>(){}.getType());
                                        codeMarket.setInformation(informationArrayList);
                                    }
                                } catch (JsonSyntaxException e) {
                                }
                                codeMarketList.add(codeMarket);
                            }
                            handler.sendEmptyMessage(intHandler);
                        } else {
                            handler.sendEmptyMessage(intHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(intHandler);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The spinner or footer stops; a failed next page is asked for again by the next
                // load-more.
                if (pageAsked == page) {
                    // Example: page 3 fails, so page goes back to 2 and the next load-more's
                    // page++ asks for 3 again; a failed refresh leaves page at 1.
                    if (intHandler == 1) page--;
                    handler.sendEmptyMessage(intHandler);
                }
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onCancelled() {
            }
        };
        Utils.postTokenResult(context,url,jsonObject.toString(),httpCallBack);
    }

    /** GSON的String类型转换器，序列化时null转为空字符串 */
    public class StringConverter implements JsonSerializer<String>,
            JsonDeserializer<String> {
        // 调用 tojson 时候调用
        public JsonElement serialize(String src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // When writing, a null String becomes "" in the JSON instead of a JSON null.
            if (src == null)
                return new JsonPrimitive("");
            return new JsonPrimitive(src);
        }
        // 调用 fromjson 的时候调用
        public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            // When reading, any JSON primitive comes back as its text, so a number 12 sent for a
            // String field becomes "12"; initData's Gson reads are the only users.
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * Posts an empty body to the score endpoint and writes the score to Mycode when success is
     * true; a failure, success=false or an unparsable reply leaves the label as it was.
     */
    public  void getCodes(){
        String url= GlobalVar.httpUrl+"pay/score/getSelfScore";
        Utils.postTokenResult(context, url, "", new HttpInterFace.HttpCallBack() {
        @Override
        public void onSuccess(String s) {
            if (s!=null){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    boolean sub=jsonObject.getBoolean("success");
                    if (sub){
                        String data=jsonObject.getString("data");
                        JSONObject jsonObject1=new JSONObject(data);
                        double score=jsonObject1.getDouble("score");
                        String scorestr=String.valueOf(score);
                        // Cuts at the decimal point instead of rounding: 256.0 becomes "256.0" and
                        // then "256", and 99.9 becomes "99".
                        scorestr=scorestr.substring(0,scorestr.indexOf("."));
                        Mycode.setText(scorestr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {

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

    @Override
    public void onClick(View v) {
        // iv_back and ll_back both close the screen; tv_more opens MoreMarketActivity and
        // mine_exchange opens ExchangeListActivity.
        switch (v.getId()){
            case R.id.tv_more:
                startActivity(new Intent(context,MoreMarketActivity.class));
                break;
            case R.id.mine_exchange:
                startActivity(new Intent(context,ExchangeListActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Cleared on the UI thread before the reload starts, so the first page is not appended to
        // the old items; the list is told at once.
        codeMarketList.clear();
        loadMoreWrapper.notifyDataSetChanged();
        // Resets to page 1, which makes a pending next page's reply stale, and routes the reply to
        // case 0, which stops the spinner.
        loadingMore = false;
        intHandler =0;
        page=1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();

    }
}
