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
import android.view.View;
import android.widget.ImageView;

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
 * Paged goods list with pull-to-refresh and scroll-to-load-more. Network results are added to
 * codeMarketList and shown by posting a message to handler.
 */
public class MoreMarketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private ImageView iv_name__back;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView rv_more;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * MarketAdapter is given this same list instance, so items added here appear once
     * loadMoreWrapper is notified.
     */
    private List<CodeMarket> codeMarketList = new ArrayList<CodeMarket>();

    /**
     * Chooses the message that initData sends when a page arrives: 0 after the first load or a
     * refresh, 1 after a load-more.
     */
    private int intHandler = 0;
    /**
     * The page index in the request URL and body, counted from 1 as the server does. It is reset
     * to 1 on refresh and grows by one with each load-more.
     */
    private int page = 1;
    /**
     * Whether a load-more page is on its way; another load-more waits for it.
     */
    private boolean loadingMore = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A first load or refresh finished: stop the spinner and redraw the whole list.
                case 0:
                    swipe_refresh_layout.setRefreshing(false);

                    loadMoreWrapper.notifyDataSetChanged();
                    break;
                // A load-more page finished: only the footer state changes, to LOADING_COMPLETE.
                case 1:
                    loadingMore = false;
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    break;
                // Reruns initData on a worker thread rather than on the main thread.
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


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moremarket);
        context = MoreMarketActivity.this;

        init();

        // The request runs off the main thread. The handler brings the result back to the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {

                initData();
            }
        }).start();

    }

    /**
     * 用于初始化控件及监听
     */
    public void init() {
        rv_more = (RecyclerView) findViewById(R.id.rv_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_more.setLayoutManager(layoutManager);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        MarketAdapter marketAdapter = new MarketAdapter(context, codeMarketList);
        loadMoreWrapper = new LoadMoreWrapper(marketAdapter);
        rv_more.setAdapter(loadMoreWrapper);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.green, R.color.red, R.color.colorAccent, R.color.blue);
        rv_more.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                // At 10 items per page this allows about ten load-mores. Once the list holds 100,
                // the footer switches to LOADING_END and no more requests are made.
                if (codeMarketList.size() < 100) {
                    if (loadingMore) {
                        return;
                    }
                    loadingMore = true;
                    // Set here on the UI thread, as onRefresh sets them, before initData so the
                    // finished page is reported to the handler with message 1.
                    intHandler = 1;
                    page = page + 1;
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

        marketAdapter.setOnclick(new MarketAdapter.ClickInterface() {
            @Override
            public void onItemClick(View v, int pos) {

                if (v.getId() == R.id.ll_more) {
                    Intent intent = new Intent(context, MarketInfoActivity.class);
                    intent.putExtra("codeMarket", codeMarketList.get(pos));
                    startActivity(intent);
                }
            }
        });

        iv_name__back = (ImageView) findViewById(R.id.iv_name__back);
        iv_name__back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Fetches one page of goods. It appends them to codeMarketList, then posts intHandler to the
     * handler; it is posted on failure, on success=false, or when parsing throws too. A reply for
     * another page than the one now wanted (a refresh came since) is dropped.
     */
    public void initData() {

        final int pageAsked = page;
        // Asks for page `page` with 10 items per page, for example page 3 in the query string
        // after two load-mores.
        String url = GlobalVar.httpUrl + "order/goodsInfo/query?pageNum=" + pageAsked + "&pageSize=10";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageNum", pageAsked);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            //响应成功
            @Override
            public void onSuccess(String result) {
                if (result != null && pageAsked == page) {
                    try {
                        JSONObject responseJo = new JSONObject(result);
                        boolean success = responseJo.getBoolean("success");
                        if (success) {
                            // The goods are expected at data.records as a JSON array of objects.
                            String data = responseJo.getString("data");
                            JSONObject recordsJo = new JSONObject(data);
                            String records = recordsJo.getString("records");
                            JSONArray goods = new JSONArray(records);
                            for (int i = 0; i < goods.length(); i++) {

                                // Every key read below must be present. A missing one throws
                                // JSONException, which ends parsing of this page: items added so
                                // far stay in the list and the message is still sent.
                                JSONObject goodsJo = goods.getJSONObject(i);
                                CodeMarket codeMarket1 = new CodeMarket();
                                codeMarket1.setId(goodsJo.getString("id"));
                                codeMarket1.setCreateBy(goodsJo.getString("createBy"));
                                codeMarket1.setCreateTime(goodsJo.getString("createTime"));
                                codeMarket1.setModifyBy(goodsJo.getString("modifyBy"));
                                codeMarket1.setModifyTime(goodsJo.getString("modifyTime"));
                                codeMarket1.setName(goodsJo.getString("name"));
                                codeMarket1.setIntegral(goodsJo.getDouble("integral"));
                                codeMarket1.setPrice(goodsJo.getDouble("price"));
                                codeMarket1.setOnLine(goodsJo.getString("onLine"));
                                codeMarket1.setSortNumber(goodsJo.getDouble("sortNumber"));
                                codeMarket1.setExplainText(goodsJo.getString("explainText"));

                                try {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gsonBuilder.create();

                                    // If headImg, banners or information is not an array, new
                                    // JSONArray throws JSONException, which this inner catch does
                                    // not take. That ends the whole page.
                                    String headImg = goodsJo.getString("headImg");
                                    JSONArray headImgArray = new JSONArray(headImg);
                                    // An empty array leaves the setter uncalled, so the field
                                    // keeps the value CodeMarket starts with.
                                    if (headImgArray.length() > 0) {
                                        ArrayList<HeadImg> headImgs = gson.fromJson(goodsJo.getString("headImg"), new TypeToken<ArrayList<HeadImg>>() {
                                        }.getType());
                                        codeMarket1.setHeadImg(headImgs);
                                    }

                                    String banners = goodsJo.getString("banners");
                                    JSONArray bannersArray = new JSONArray(banners);
                                    if (bannersArray.length() > 0) {
                                        ArrayList<Banners> bannersList = gson.fromJson(goodsJo.getString("banners"), new TypeToken<ArrayList<Banners>>() {
                                        }.getType());
                                        codeMarket1.setBanners(bannersList);
                                    }

                                    String information = goodsJo.getString("information");
                                    JSONArray informationArray = new JSONArray(information);
                                    if (informationArray.length() > 0) {
                                        ArrayList<Information> informationList = gson.fromJson(goodsJo.getString("information"), new TypeToken<ArrayList<Information>>() {
                                        }.getType());
                                        codeMarket1.setInformation(informationList);
                                    }
                                } catch (JsonSyntaxException e) {

                                }

                                codeMarketList.add(codeMarket1);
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
            public void onFailure(HttpException error, String msg) {
                // The spinner or footer stops; a failed next page is asked for again by the next
                // load-more.
                if (pageAsked == page) {
                    if (intHandler == 1) {
                        page = page - 1;
                    }
                    handler.sendEmptyMessage(intHandler);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Cleared on the main thread before the reload, so the refreshed first page does not land
        // on top of old items; the list is told at once.
        codeMarketList.clear();
        loadMoreWrapper.notifyDataSetChanged();
        // Both are reset together so the reload asks for page 1, which makes a pending next
        // page's reply stale, and reports with message 0, which stops the spinner.
        loadingMore = false;
        intHandler = 0;
        page = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                initData();
            }
        }).start();
    }

    /**
     * Registered in initData for String so every String field in HeadImg, Banners and Information
     * is read through deserialize.
     */
    public class StringConverter
            implements JsonSerializer<String>, JsonDeserializer<String> {

        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                // A null String is written out as an empty JSON string instead of null.
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        public String deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext deserializationContext) throws JsonParseException {
            // Any JSON primitive becomes its text form, for example 12 becomes "12". An object or
            // array here is not a primitive and fails.
            return jsonElement.getAsJsonPrimitive().getAsString();
        }

    }

}
