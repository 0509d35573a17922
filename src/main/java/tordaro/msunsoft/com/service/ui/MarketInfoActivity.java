/*
 * Shows one points-market item and lets the user pick a quantity and go on to exchange it. The
 * item arrives in the intent. A background thread then posts a query for the first page and parses
 * each record into a CodeMarket, replacing goods when a record has the same id. When parsing
 * succeeds, message 0 on the handler fills the banner pager, the text fields and the information
 * image list from goods on the main thread. The popup's minus and add buttons change num, and its
 * exchange button sends num with the item's id, name, points and first head image to
 * ExchangeActivity. TBLayout calls the two edge checks to decide when the header or footer has
 * reached its limit.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import tordaro.msunsoft.com.service.View.TBLayout;
import tordaro.msunsoft.com.service.View.pagerview.OnItemClickListener;
import tordaro.msunsoft.com.service.View.pagerview.RollPagerView;
import tordaro.msunsoft.com.service.View.pagerview.adapter.ViewpagerAdapter;
import tordaro.msunsoft.com.service.View.pagerview.hintview.ColorPointHintView;
import tordaro.msunsoft.com.service.adapter.ImageAdapter;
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
 * Acts as its own click handler for every button in the page and popup, and as the pull and
 * page-change listener of its TBLayout.
 */
public class MarketInfoActivity extends BaseActivity implements View.OnClickListener, TBLayout.OnPullListener, TBLayout.OnPageChangedListener {


    /**
     * Holds the records of the last successful response. It is cleared before each refill and is
     * only written inside the success callback.
     */
    private List<CodeMarket> codeMarketList = new ArrayList<>();

    private ImageView iv_back;
    private TextView name, codes, shichangjia;
    private TBLayout mLayout;
    private ListView mFooter;

    private ScrollView mHeader;
    private LinearLayout mHeaderContent;
    private RollPagerView normal_view_pager;
    private List<String> imgsUrl;
    private ImageAdapter imgAdapter;

    private View contentView;
    private PopupWindow popupWindow;
    private TextView tv_lijiduihuan;
    private LinearLayout ll_pop;
    private TextView tv_minus;
    private TextView tv_number;
    private TextView tv_add;
    private TextView tv_exchange;
    /**
     * Starts as the intent extra. It may be replaced by the freshly parsed record with the same
     * id, and every later read uses whichever object is current.
     */
    private CodeMarket goods;
    /**
     * Banner URLs of goods, rebuilt each time message 0 is handled.
     */
    private ArrayList<String> items;

    /**
     * Quantity chosen in the popup. It starts at 1, the minus button never takes it below 1, and
     * the add button has no upper limit.
     */
    private int num = 1;

    private ArrayAdapter<String> adapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 means goods has just been refreshed from the server. Message 1 re-renders
            // num in the popup's label.
            switch (msg.what) {
                case 0:

                    // The banner and the information pictures are the shown item's own.
                    items = new ArrayList<>();
                    // A null banner or information list leaves the matching URL list empty rather
                    // than null, so the pager and the footer adapter always get a list.
                    if (goods.getBanners() != null) for (Banners banner : goods.getBanners()) items.add(banner.getFileUrl());
                    imgsUrl = new ArrayList<>();
                    if (goods.getInformation() != null) for (Information info : goods.getInformation()) imgsUrl.add(info.getFileUrl());
                    ViewpagerAdapter viewPagerAdapter = new ViewpagerAdapter(MarketInfoActivity.this, items);
                    viewPagerAdapter.setImgs(items);
                    // Pages advance automatically every 3000 ms.
                    normal_view_pager.setPlayDelay(3000);
                    normal_view_pager.setAdapter(viewPagerAdapter);
                    // Dots use the parsed color for the current page and white for the others.
                    normal_view_pager.setHintView(new ColorPointHintView(MarketInfoActivity.this, Color.parseColor("#5ac5b3"), Color.WHITE));
                    // Taps on a banner page do nothing.
                    normal_view_pager.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
                    name.setText(goods.getName());
                    codes.setText(goods.getIntegral() + "积分");
                    shichangjia.setText("市场价：" + goods.getPrice());
                    // The footer list shows the information pictures below the header. Its size is
                    // logged on the next line.
                    imgAdapter = new ImageAdapter(MarketInfoActivity.this, imgsUrl);
                    Log.i("imageAdapter", "" + imgsUrl.size());
                    mFooter.setAdapter(imgAdapter);

                    break;

                case 1:
                    tv_number.setText(String.valueOf(num));
                    popupWindow.notify();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_info);
        // getExtra must run before anything reads goods. initView and initPopupWindow must both
        // run before setListener, because it registers clicks on views from both layouts and would
        // hit null fields otherwise.
        getExtra();
        initView();
        initPopupWindow();
        setListener();
        // The network call and JSON parsing run off the main thread. Results come back only
        // through handler message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    private void initView() {
        mFooter = (ListView) findViewById(R.id.footer);
        normal_view_pager = (RollPagerView) findViewById(R.id.im_datu);
        mHeader = (ScrollView) findViewById(R.id.header);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        name = (TextView) findViewById(R.id.name);
        codes = (TextView) findViewById(R.id.codes);
        mLayout = (TBLayout) findViewById(R.id.tblayout);
        shichangjia = (TextView) findViewById(R.id.shichangjia);
        tv_lijiduihuan = (TextView) findViewById(R.id.tv_lijiduihuan);
        // The scroll view's single child. Comparing its height with the viewport is how
        // headerFootReached detects the bottom.
        mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
    }

    private void setListener() {
        tv_lijiduihuan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_pop.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_exchange.setOnClickListener(this);
    }

    private void getExtra() {
        // The item itself, not a position: the page-1 list loaded below may not hold it.
        goods = (CodeMarket) getIntent().getSerializableExtra("codeMarket");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_pop:
                // Tapping the popup's root layout closes it.
                if (popupWindow != null)
                    popupWindow.dismiss();
                break;
            case R.id.tv_minus:
                // With num at 1 the tap is ignored, so the quantity stays at least 1.
                if (num > 1) {
                    num--;
                    tv_number.setText(String.valueOf(num));
                }
                break;
            case R.id.tv_add:
                num++;
                tv_number.setText(String.valueOf(num));
                break;
            case R.id.tv_exchange:
                Intent intent = new Intent(this, ExchangeActivity.class);
                // The fileUrl extra is added only when there is at least one head image, so in
                // other cases the receiver finds no such extra.
                if (goods.getHeadImg() != null && goods.getHeadImg().size() > 0)
                intent.putExtra("fileUrl", goods.getHeadImg().get(0).getFileUrl());
                intent.putExtra("name", goods.getName());
                intent.putExtra("integral", goods.getIntegral());
                intent.putExtra("id", goods.getId());
                // The quantity from the popup, e.g. 3 after two taps on add.
                intent.putExtra("number", num);
                startActivity(intent);
                break;
            case R.id.tv_lijiduihuan:
                showPopWindow();
                break;
        }
    }

    private void initData() {
        // Paging is sent in both the query string and the JSON body. Only the first ten records
        // are fetched, so an item outside that page keeps the intent's data.
        String url = GlobalVar.httpUrl + "order/goodsInfo/query?pageNum=1&pageSize=10";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(this, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {
                Log.i("errors", json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing success flag throws JSONException, which is caught below, so
                        // nothing is sent to the handler.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            codeMarketList.clear();
                            // The records array sits inside the data object. Each level is read as
                            // a string and parsed again.
                            String data = jsonObject.getString("data");
                            JSONObject jsonObjectData = new JSONObject(data);
                            String records = jsonObjectData.getString("records");
                            JSONArray jsonArray = new JSONArray(records);
                            // Any required field missing from a record throws JSONException. That
                            // stops the loop, leaves the earlier records in the list, and skips
                            // message 0.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                CodeMarket codeMarket = new CodeMarket();
                                codeMarket.setId(object.getString("id"));
                                codeMarket.setCreateBy(object.getString("createBy"));
                                codeMarket.setCreateTime(object.getString("createTime"));
                                codeMarket.setModifyBy(object.getString("modifyBy"));
                                codeMarket.setModifyTime(object.getString("modifyTime"));
                                codeMarket.setName(object.getString("name"));
                                codeMarket.setIntegral(object.getDouble("integral"));
                                codeMarket.setPrice(object.getDouble("price"));
                                codeMarket.setOnLine(object.getString("onLine"));
                                codeMarket.setSortNumber(object.getDouble("sortNumber"));
                                codeMarket.setExplainText(object.getString("explainText"));
                                // The three picture arrays are converted with Gson. A
                                // JsonSyntaxException is swallowed, which leaves the remaining
                                // lists unset while the record is still added.
                                try {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    // Routes every String field of the picture models through
                                    // StringConverter.
                                    gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gsonBuilder.create();
                                    //headImg
                                    String headImg = object.getString("headImg");
                                    JSONArray headImgArr = new JSONArray(headImg);
                                    // An empty array leaves the field unset. The handler's null
                                    // checks cover banners and information.
                                    if (headImgArr.length() > 0) {
                                        codeMarket.setHeadImg(gson.fromJson(object.getString("headImg"), new TypeToken<ArrayList<HeadImg>>() {
                                        }.getType()));
                                    }
                                    //banner
                                    String jsonBanners = object.getString("banners");
                                    JSONArray jsonBanner = new JSONArray(jsonBanners);
                                    if (jsonBanner.length() > 0) {
                                        codeMarket.setBanners(gson.fromJson(object.getString("banners"), new TypeToken<ArrayList<Banners>>() {
                                        }.getType()));
                                    }

                                    //information
                                    String information = object.getString("information");
                                    JSONArray informationArr = new JSONArray(information);
                                    if (informationArr.length() > 0) {
                                        codeMarket.setInformation(gson.fromJson(object.getString("information"), new TypeToken<ArrayList<Information>>() {
                                        }.getType()));
                                    }

                                } catch (JsonSyntaxException e) {

                                }
                                codeMarketList.add(codeMarket);
                                // The shown item is refreshed when this page holds it.
                                if (codeMarket.getId().equals(goods.getId())) goods = codeMarket;
                            }
                            // Sent once, after the whole array has been parsed, so the handler
                            // sees the final goods.
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure nothing reaches the handler, so the name, price and pictures stay
            // unbound.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });

    }


    @Override
    public boolean headerFootReached(MotionEvent ev) {
        int scrollY = mHeader.getScrollY();
        int height = mHeader.getHeight();
        int scrollViewMeasuredHeight = mHeaderContent.getHeight();
        // The header counts as scrolled to its foot once the viewport's bottom reaches the
        // content's height. For example, content 1500 px, viewport 800 px and scrollY 700 gives
        // 1500 ≥ 1500, so it returns true.
        if (scrollY + height >= scrollViewMeasuredHeight) {
            return true;
        }
        return false;
    }

    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        // The footer counts as at its head only when row 0 is visible and its top edge is exactly
        // 0.
        if (mFooter.getFirstVisiblePosition() == 0) {
            View topChildView = mFooter.getChildAt(0);
            // An empty list has no child, so it reports false.
            if (topChildView != null) {
                int topEdge = topChildView.getTop();
                if (topEdge == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Page changes need no action here.
     */
    @Override
    public void onPageChanged(int state) {

    }

    /**
     * 初始化popUpwindow
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_exchange, null, false);
        // The popup covers the whole screen, and its root layout catches taps to close it. A
        // background drawable is set alongside outside-touchable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // These views come from the popup's own inflated layout, not the activity's, so they exist
        // only after this method has run.
        ll_pop = (LinearLayout) contentView.findViewById(R.id.ll_pop);
        tv_minus = (TextView) contentView.findViewById(R.id.tv_minus);
        tv_number = (TextView) contentView.findViewById(R.id.tv_number);
        tv_add = (TextView) contentView.findViewById(R.id.tv_add);
        tv_exchange = (TextView) contentView.findViewById(R.id.tv_exchange);
    }

    /**
     * 显示popupwindow
     */
    private void showPopWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.popwindow_exchange, null);
        // Shows the popup at the bottom of the screen with no offset. It is the same popupWindow
        // instance each time, so num and its label persist between openings.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Gson string adapter. It writes a null source as an empty JSON string and reads any JSON
     * primitive back as its string form.
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {

        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Numbers and booleans are returned as text. For example, 12 becomes "12" and true
            // becomes "true".
            return json.getAsJsonPrimitive().getAsString();
        }
    }

}
