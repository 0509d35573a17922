/*
 * Shows one points-mall item passed in through the intent and lets the user pick a quantity to
 * exchange for it. onCreate keeps the passed item, wires the views and the popup, then starts a
 * new thread that posts for page 1 of goods with ten records. Each record is parsed into a
 * CodeMarket, and a record whose id matches the passed item replaces it. After the loop, one
 * message to the handler fills the name, points and market price. The popup's minus and plus
 * buttons change the shared num field, and its exchange button hands the current item and num to
 * ExchangeActivity.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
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
 * 物品说明
 */

public class MarketMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen showing details of one points-mall item, handed on whole by the list screen and
     * refreshed from the first page of goods when that page holds it, with a popup for choosing
     * how many to exchange.
     */
    private Context context;

    private ImageView im_datu;//物品大图
    private TextView name;//名称
    private TextView codes;//积分
    private ImageView iv_back;//返回
    /**
     * Shows the market price; handleMessage adds the label in front of it.
     */
    private TextView shichangjia;
    /**
     * Registered with this activity's onClick, where it opens the quantity popup.
     */
    private TextView tv_lijiduihuan;

    /**
     * Every parsed record of the loaded page is appended in order, and the list is never cleared,
     * so it would only grow if initData ran again.
     */
    private List<CodeMarket> codeMarketList = new ArrayList<>();
    /**
     * Starts as the item from the intent and may be swapped for the freshly parsed record with the
     * same id; the handler and the exchange button read whichever object is current when they run.
     */
    private CodeMarket goods;

    /**
     * Inflated once in initPopupWindow; the popup's counter and buttons are looked up inside it.
     */
    private View contentView;
    private PopupWindow popupWindow;
    private TextView tv_minus;
    private TextView tv_number;
    private TextView tv_add;
    private TextView tv_exchange;

    //展示弹窗
    private LinearLayout ll_pop;//空白位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketmessage);
        // Kept so the anonymous listeners and the HTTP call can use the activity as a Context.
        context = this;
        // The item itself, not a position: the page-1 list loaded below may not hold it.
        goods = (CodeMarket) getIntent().getSerializableExtra("codeMarket");
        // init runs before the loading thread starts because the handler later writes to name,
        // codes and shichangjia, which init looks up.
        init();
        // The load runs off the main thread, and its result reaches the views only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    //初始化
    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        im_datu = (ImageView) findViewById(R.id.im_datu);
        name = (TextView) findViewById(R.id.name);
        codes = (TextView) findViewById(R.id.codes);
        shichangjia = (TextView) findViewById(R.id.shichangjia);
        tv_lijiduihuan = (TextView) findViewById(R.id.tv_lijiduihuan);
        tv_lijiduihuan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        initPopupWindow();
    }

    //加载积分商城数据
    public void initData() {
        // Page 1 with ten records is asked for both in the query string and in the JSON body. An
        // item beyond those first ten is never matched, so the copy from the intent stays in use.
        String url = GlobalVar.httpUrl + "order/goodsInfo/query" + "?pageNum=1&pageSize=10";
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", 1);
            object.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only onSuccess does any work, so a failed or cancelled request leaves the name, points
        // and price views as the layout set them.
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject responses = new JSONObject(result);
                        // A body with success false, or a JSONException from a missing key or a
                        // bad value, never reaches handler.sendEmptyMessage(0), so the views stay
                        // unfilled.
                        boolean success = responses.getBoolean("success");
                        if (success) {
                            // getString returns a nested object or array as its JSON text, which
                            // is then parsed again into a JSONObject or JSONArray.
                            String data = responses.getString("data");
                            JSONObject object = new JSONObject(data);
                            String records = object.getString("records");
                            JSONArray objects = new JSONArray(records);
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object1 = objects.getJSONObject(i);
                                CodeMarket codeMarket = new CodeMarket();
                                //等等创建时间编号等
                                codeMarket.setId(object1.getString("id"));
                                // Each getString or getDouble throws JSONException when its key is
                                // absent, which ends the whole loop in the outer catch; records
                                // before it are already in codeMarketList, but no message is sent.
                                codeMarket.setCreateBy(object1.getString("createBy"));
                                codeMarket.setCreateTime(object1.getString("createTime"));
                                codeMarket.setModifyBy(object1.getString("modifyBy"));
                                codeMarket.setModifyTime(object1.getString("modifyTime"));
                                codeMarket.setName(object1.getString("name"));
                                // getDouble also accepts a numeric string such as "120", giving
                                // 120.0; a non-numeric value throws.
                                codeMarket.setIntegral(object1.getDouble("integral"));
                                codeMarket.setPrice(object1.getDouble("price"));
                                codeMarket.setOnLine(object1.getString("onLine"));
                                codeMarket.setSortNumber(object1.getDouble("sortNumber"));
                                codeMarket.setExplainText(object1.getString("explainText"));
                                // A Gson with StringConverter for String fields is built anew for
                                // every record.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                Gson gson = gsonBuilder.create();
                                // Only Gson's JsonSyntaxException is caught here, and the item is
                                // still added with whatever lists were set before the failure: a
                                // malformed banners array leaves headImg set and information
                                // unparsed. new JSONArray on text that is not an array throws
                                // JSONException instead, which reaches the outer catch.
                                try {
                                    String headImg = object1.getString("headImg");
                                    JSONArray objects1 = new JSONArray(headImg);
                                    // An empty array skips the setter, so a record with headImg []
                                    // keeps whatever CodeMarket starts with; the exchange button
                                    // checks for both null and empty.
                                    if (objects1.length() > 0) {
                                        codeMarket.setHeadImg(gson.fromJson(object1.getString("headImg"), new TypeToken<ArrayList<HeadImg>>() {
                                        }.getType()));
                                    }
                                    String banners = object1.getString("banners");
                                    JSONArray objects2 = new JSONArray(banners);
                                    if (objects2.length() > 0) {
                                        codeMarket.setBanners(gson.fromJson(object1.getString("banners"), new TypeToken<ArrayList<Banners>>() {
                                        }.getType()));
                                    }
                                    String information = object1.getString("information");
                                    JSONArray objects3 = new JSONArray(information);
                                    if (objects3.length() > 0) {
                                        codeMarket.setInformation(gson.fromJson(object1.getString("information"), new TypeToken<ArrayList<Information>>() {
                                        }.getType()));
                                    }
                                } catch (JsonSyntaxException es) {
                                }
                                codeMarketList.add(codeMarket);
                                // Matching is by id string. After a swap, goods is the new record
                                // with the same id, so if the page holds the id twice, the last
                                // match wins.
                                if (codeMarket.getId().equals(goods.getId())) goods = codeMarket;
                            }
                            // Sent once, after the whole page is parsed, so the views show the
                            // final value of goods.
                            handler.sendEmptyMessage(0);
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
                    // Runs on the thread that owns the handler and shows the handed-on item.
                    name.setText(goods.getName());
                    // getIntegral is a double, so 200 points show as 200.0 followed by the points
                    // suffix; the price line likewise shows 99.0 rather than 99.
                    codes.setText(String.valueOf(goods.getIntegral())+"积分");
                    shichangjia.setText("市场价：" + String.valueOf(goods.getPrice()));
                    break;
                case 1:
                    tv_number.setText(String.valueOf(num));
                    popupWindow.notify();
                    break;
            }
        }
    };

    //点击事件
    @Override
    public void onClick(View view) {
        // Only the back icon and the exchange-now text are registered with this listener: back
        // closes the screen, and the other opens the quantity popup.
        switch (view.getId()) {
            case R.id.iv_back:
                MarketMessageActivity.this.finish();
                break;
            case R.id.tv_lijiduihuan:
                showPopWindow();
                break;
        }

    }

    //初始化popupwindow
    private void initPopupWindow() {
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // PopupWindow is given MATCH_PARENT for both sides instead and fills the window.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_exchange, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The no-argument BitmapDrawable holds no bitmap and draws nothing visible; having a
        // background is what lets the popup be dismissed by outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        ll_pop = (LinearLayout) contentView.findViewById(R.id.ll_pop);
        tv_minus = (TextView) contentView.findViewById(R.id.tv_minus);
        tv_number = (TextView) contentView.findViewById(R.id.tv_number);
        tv_add = (TextView) contentView.findViewById(R.id.tv_add);
        tv_exchange = (TextView) contentView.findViewById(R.id.tv_exchange);
        // Because the popup fills the window, taps on its blank area land on ll_pop, which
        // dismisses it.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空白位置被点击后
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps num at 1 or more: at 1 a tap changes nothing, and at 3 it goes to 2.
                if(num>1) {
                    num = num - 1;
                    tv_number.setText(String.valueOf(num));
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied. num is not reset between showings of the popup, so
                // reopening it shows the last chosen count.
                num = num + 1;
                tv_number.setText(String.valueOf(num));
            }
        });
        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current goods, so after a matching reload it carries the refreshed
                // record's values. fileUrl is the first head image's URL and is left out when
                // there is none.
                Intent intent = new Intent(context, ExchangeActivity.class);
                if(goods.getHeadImg()!=null&& goods.getHeadImg().size()>0){
                    intent.putExtra("fileUrl", goods.getHeadImg().get(0).getFileUrl());
                }
                intent.putExtra("name", goods.getName());
                // integral goes as a double extra and number as an int extra, so the receiving
                // screen must read them with those types.
                intent.putExtra("integral", goods.getIntegral());
                intent.putExtra("id", goods.getId());
                intent.putExtra("number", num);
                startActivity(intent);
            }
        });

    }

    /**
     * Gravity.BOTTOM with zero offsets places the popup at the bottom of the window; the same
     * popupWindow, with its counter, is reused on every call.
     */
    private void showPopWindow() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.popwindow_exchange, null);
        popupWindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by the minus, plus and exchange listeners and by handler case 1. It is set to 1 when
     * the activity is constructed, before onCreate runs, even though it is declared here.
     */
    private int num = 1;//兑换数量

    /**
     * Registered for String so that Gson reads any JSON primitive into a String field by its
     * string form: the number 12 becomes "12" and true becomes "true". When writing, a null String
     * becomes an empty JSON string.
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        public JsonElement serialize(java.lang.String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return json.getAsJsonPrimitive().getAsString();
        }
    }
}
