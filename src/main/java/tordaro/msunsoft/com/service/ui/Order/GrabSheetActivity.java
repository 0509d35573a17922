/*
 * Shows a paged list of waiting orders that a worker can bid on. The orders are fetched ten per
 * page, together with the device location and an optional sort field and direction. getOrderData
 * sends the request, and its callback fills the shared orderGrabList that backs the adapter. It
 * then posts a code to handler, which settles the refresh spinner or the load-more footer on the
 * main thread. The intHandler mode (0 for a first page, 1 for load-more) and the page and sort
 * fields tie the refresh, tab, popup, load-more and bid paths together. Tapping a row's detail
 * builds the detail screen's text from the row's fields.
 */
package tordaro.msunsoft.com.service.ui.Order;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import tordaro.msunsoft.com.service.View.CustomProgressDialog;
import tordaro.msunsoft.com.service.adapter.GrabAdapter;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单主界面
 */

public class GrabSheetActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private TextView tv_time;
    private TextView tv_size;
    private TextView tv_distance;
    private TextView tv_all;
    private RecyclerView rc_my_grab;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * The same list instance is handed to GrabAdapter in init, so the adapter shows whatever this
     * list holds after the next notify. It is cleared on a first-page response and in onRefresh,
     * and rows are appended from each page.
     */
    private List<OrderInfor> orderGrabList = new ArrayList<>();
    private LinearLayout ll_back;
    private PopupWindow mPopupWindow;
    private View view;
    private TextView tv_one;
    private TextView tv_two;
    /**
     * Records which tab opened the sort popup: 0 for the "all" tab, 1 for time, 2 for price
     * (salary) and 3 for distance. The popup's two options read it to choose the sort field.
     */
    private int typePosition = 0;
    /**
     * Request mode shared by getOrderData and the handler. It is 0 for a first-page request and is
     * set to 1 by onLoadMore before its request. The handler sets it back to 0 after a load-more
     * result, and onRefresh sets it to 0 as well.
     */
    private int intHandler = 0;
    /**
     * Zero-based page index, sent as pageNum. It is advanced by onLoadMore, taken back by a failed
     * load-more, and reset to 0 by any first-page request.
     */
    private int page = 0;
    // The sort of the first page, kept for the pages that load-more adds below it.
    private String sortBy = "", sortDir = "";
    private CustomProgressDialog customProgressDialog;
    private ImageView iv_grab_back;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the intHandler value at the moment the response was handled (2: a
            // load-more that found no more), not a fixed message type.
            switch (msg.what) {
                case 0:
                    swipe_refresh_layout.setRefreshing(false);
                    loadMoreWrapper.notifyDataSetChanged();
                    break;
                // Cases 1 and 2 end a load-more. Setting the mode back to 0 means the next tab,
                // popup or bid request restarts from page 0 with its own sort, and does not append
                // to the list.
                case 1:
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    intHandler = 0;
                    break;
                case 2:
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                    intHandler = 0;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab);
        context = this;
        // The dialog is created here, but in this class it is only dismissed, in the list
        // request's failure path.
        customProgressDialog = CustomProgressDialog.createDialog(context);
        init();
    }

    @Override
    protected void onResume() {
        // On every resume the first page is requested again in the default order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOrderData("", "");
            }
        }).start();
        super.onResume();
    }

    public void init() {
        // The popup and its two option views must exist before onClick runs, because the tab
        // handlers rewrite tv_one and tv_two and then show the popup.
        initPopupWindow();

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        rc_my_grab = (RecyclerView) findViewById(R.id.rc_my_grab);
        GrabAdapter adapter = new GrabAdapter(context, orderGrabList);
        // The wrapper is what the RecyclerView and the handler talk to. It shows the adapter's
        // rows plus a load-more footer whose state the handler changes.
        loadMoreWrapper = new LoadMoreWrapper(adapter);

        rc_my_grab.setLayoutManager(new LinearLayoutManager(this));
        rc_my_grab.setAdapter(loadMoreWrapper);
        // The position given here is used directly as an index into orderGrabList, both to open
        // the detail screen and to bid on that row's order.
        adapter.setOnclick(new GrabAdapter.ClickInterface() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_go_detail:
                        IntentCodeMessage(position); //进入详情
                        break;
                    case R.id.btn_rob_order:   //抢单按钮
                        qiangdan(orderGrabList.get(position).getOrderId(), orderGrabList.get(position).getOrderType());
                        break;
                }
            }
        });
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);

        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_size.setOnClickListener(this);

        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance.setOnClickListener(this);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);

        iv_grab_back = (ImageView) findViewById(R.id.iv_grab_back);
        iv_grab_back.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(this);

        /**
         * 加载更多
         */
        rc_my_grab.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer is set to LOADING before deciding whether to fetch, so it changes on
                // every load-more trigger.
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);

                // The list is capped at 100 orders. With pages of 10, that is ten full pages (page
                // 0 to page 9). For example, with 90 orders the next scroll fetches page 9 and
                // reaches 100, and the scroll after that only sets the footer to LOADING_END.
                if (orderGrabList.size() < 100) {
                    // The mode is set before the thread starts, so getOrderData keeps the advanced
                    // page and the stored sort instead of resetting them.
                    intHandler = 1;
                    // The page is advanced before the request is sent; onFailure subtracts it
                    // again so the same page is asked for next time.
                    page += 1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getOrderData(sortBy, sortDir);
                        }
                    }).start();
                } else {
                    loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
                }
            }
        });
        // These four colours cycle in the pull-to-refresh spinner.
        swipe_refresh_layout.setColorSchemeResources(R.color.green, R.color.red, R.color.colorAccent, R.color.blue);

    }

    /**
     * Builds one popup that all three sort tabs share. Only its two labels change per tab, and
     * typePosition tells the click handlers which field to send.
     */
    public void initPopupWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.choose_pop, null);
        //设置弹框的宽度
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        // The first option always sorts ascending. The field is orderTime for tab 1 and salary for
        // tab 2; the distance tab (3) and any other value fall to distance. For example, after
        // tapping the time tab, this option requests orderTime asc.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typePosition == 1) {
                    getOrderData("orderTime", "asc");
                    mPopupWindow.dismiss();
                } else if (typePosition == 2) {
                    getOrderData("salary", "asc");
                    mPopupWindow.dismiss();
                } else {
                    getOrderData("distance", "asc");
                    mPopupWindow.dismiss();
                }
            }
        });
        // The second option mirrors the first with descending order. For example, the price tab
        // followed by this option requests salary desc.
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typePosition == 1) {
                    getOrderData("orderTime", "desc");
                    mPopupWindow.dismiss();
                } else if (typePosition == 2) {
                    getOrderData("salary", "desc");
                    mPopupWindow.dismiss();
                } else {
                    getOrderData("distance", "desc");
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
        //设置点击弹窗外部，试图关闭
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Both back views close the screen. Each sort tab stores its position, relabels the popup
     * options, opens the popup and highlights itself while greying the other three. The "all" tab
     * requests the default order at once without a popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_grab_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_time:
                typePosition = 1;
                tv_one.setText("时间由早到晚");
                tv_two.setText("时间由晚到早");
                // Opens the popup under the tapped tab, with no horizontal shift and 5 pixels
                // down.
                mPopupWindow.showAsDropDown(v, 0, 5);
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_time.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_size.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_distance.setTextColor(getResources().getColor(R.color.gray_shen));
                break;
            case R.id.tv_size:
                typePosition = 2;
                tv_one.setText("价格由低到高");
                tv_two.setText("价格由高到低");
                mPopupWindow.showAsDropDown(v, 0, 5);
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_time.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_size.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_distance.setTextColor(getResources().getColor(R.color.gray_shen));
                break;
            case R.id.tv_distance:
                typePosition = 3;
                tv_one.setText("距离由近到远");
                tv_two.setText("距离由远到近");
                mPopupWindow.showAsDropDown(v, 0, 5);
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_time.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_size.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_distance.setTextColor(getResources().getColor(R.color.orange_wallet));
                break;
            // Only this tab resets typePosition to 0 and fetches without opening the popup.
            case R.id.tv_all:
                tv_all.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_time.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_size.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_distance.setTextColor(getResources().getColor(R.color.gray_shen));
                typePosition = 0;
                getOrderData("", "");
                break;
        }
    }

    /**
     * 获得首页订单数据
     *
     * @param orderBy   排序字段
     * @param descOrAsc 排序方向
     */
    public void getOrderData(String orderBy, String descOrAsc) {
        // pageNum starts at 0 and each page holds 10 orders; the load-more cap of 100 depends on
        // this size.
        // Every request but a load-more starts again from the first page.
        if (intHandler == 0) {
            page = 0;
            sortBy = orderBy;
            sortDir = descOrAsc;
        }
        // For example, the third load-more after a first page gives page 3, so the query ends in
        // pageNum=3&pageSize=10.
        String url = GlobalVar.httpUrl + "order/viewOrderWait/query?pageNum=" + page + "&pageSize=10";
        JSONObject jsonObject = new JSONObject();
        try {
            // The device location from GlobalVar goes with every request. Each returned row
            // carries a distance, which is read below into the order.
            jsonObject.put("longitude", GlobalVar.longitude);
            jsonObject.put("latitude", GlobalVar.latitude);
            // Empty orderBy and descOrAsc ask for the default order, used by refresh, resume, a
            // bid and the "all" tab; load-more keeps the order of the first page.
            jsonObject.put("orderBy", orderBy);
            jsonObject.put("descOrAsc", descOrAsc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every callback below reads the shared intHandler and page at the time it runs, not their
        // values when the request was sent.
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
                // Only a first-page request shows the pull-to-refresh spinner; a load-more relies
                // on the footer that onLoadMore already set.
                if (intHandler == 0) {
                    swipe_refresh_layout.setRefreshing(true);
                }
            }

            @Override
            public void onCancelled() {
                if (intHandler == 0) {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String s) {
                // A null body only hides the list; no handler message is sent for it.
                if (s != null) {
                    rc_my_grab.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.e("errors", s);
                        // A reply without a boolean success, or without data, throws a
                        // JSONException. This is caught at the end, where only the stack trace is
                        // printed and no handler message is sent.
                        if (jsonObject.getBoolean("success")) {
                            // data is read as text and parsed again as an array, so an array value
                            // works because getString returns its JSON text.
                            String str = jsonObject.getString("data");
                            JSONArray data = new JSONArray(str);
                            // The first page replaces the rows shown before; later pages are
                            // added below them.
                            if (page == 0) {
                                orderGrabList.clear();
                            }
                            // An empty first page hides the list; an empty later page keeps the
                            // rows, and the footer then tells that there is no more.
                            if (data.length() == 0 || jsonObject.getString("data").equals("[]")) {       //加载完了
                                if (page == 0) {
                                    rc_my_grab.setVisibility(View.GONE);
                                }
                            } else { //还有数据
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    // Each row gets a Gson whose String fields go through
                                    // StringConverter, so a number or boolean there arrives as its
                                    // text.
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = builder.create();
                                    // A row whose orderInfo Gson can't parse is dropped and the
                                    // loop goes on. A missing orderType, orderId or distance
                                    // instead throws a JSONException, which ends the whole page at
                                    // the outer catch with no handler message.
                                    try {
                                        OrderInfor infor = gson.fromJson(object.getString("orderInfo"), new TypeToken<OrderInfor>() {
                                        }.getType());
                                        // These three values come from the outer row object and
                                        // are set after parsing, so they replace any same-named
                                        // fields in orderInfo.
                                        infor.setOrderType(object.getString("orderType"));
                                        infor.setOrderId(object.getString("orderId"));
                                        infor.setDistance(object.getDouble("distance"));
                                        orderGrabList.add(infor);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                            }
                            // The message code is the current mode: 0 stops the refresh spinner
                            // and redraws the list, 1 moves the load-more footer to LOADING_COMPLETE,
                            // and 2 (an empty added page) to LOADING_END.
                            handler.sendEmptyMessage(intHandler == 1 && data.length() == 0 ? 2 : intHandler);
                        } else {
                            // A reply with success false hides the list but still sends the
                            // current mode, so the spinner stops or the footer is reset.
                            rc_my_grab.setVisibility(View.GONE);
                            handler.sendEmptyMessage(intHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    rc_my_grab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed list request closes the progress dialog and, through the handler, stops
                // the spinner or resets the footer and the mode. A failed load-more takes its page
                // back, so the next one asks for that page again.
                if (customProgressDialog != null) {
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                if (intHandler == 1) {
                    page -= 1;
                }
                handler.sendEmptyMessage(intHandler);
            }
        });

    }


    /**
     * Resets the mode and the page before the thread starts, so even a refresh pulled during a
     * load-more requests page 0 in the default order. The list is emptied at once, and the adapter
     * is next told about changes when message 0 arrives.
     */
    @Override
    public void onRefresh() {
        page = 0;
        intHandler = 0;
        orderGrabList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOrderData("", "");
            }
        }).start();
    }

    /**
     * 抢单
     */
    public void qiangdan(String orderId, String orderType) {
        // Posts the chosen order's id and type to the bid endpoint. The reply's success decides
        // between a success toast with a reload and a failure toast that includes the server's msg
        // text.
        String url = GlobalVar.httpUrl + "order/common/worker/bid";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderType", orderType);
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

            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // On success the first page is requested again in the default order.
                        if (jsonObject.getBoolean("success")) {
                            Toast.makeText(context, "抢单成功", Toast.LENGTH_LONG).show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reload runs with whatever mode is current. In mode 0 it
                                    // clears the list and fetches page 0 unsorted.
                                    getOrderData("", "");
                                }
                            }).start();
                        } else {
                            Toast.makeText(context, "抢单失败，" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * String 类型转换
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        /**
         * Writes a null String as an empty JSON string, so null becomes "" and "abc" stays "abc".
         */
        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        /**
         * Reads any JSON primitive as text, so 15 becomes "15" and true becomes "true" in
         * OrderInfor's String fields.
         */
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * 跳转到订单详情
     */
    public void IntentCodeMessage(int position) {
        // The detail screen always receives orderType and orderId. The display lines zero to
        // fourth, sum and discription are filled only by the branch that matches the order.
        Intent intent = new Intent(context, GrabActivity.class);
        intent.putExtra("orderType", orderGrabList.get(position).getOrderType());
        intent.putExtra("orderId", orderGrabList.get(position).getOrderId());
        // Errand orders are told apart by orderType (WAY_EXPRESS, then WAY_BUY); every later
        // branch matches on the display name from getOrderTypeName.
        if (orderGrabList.get(position).getOrderType().equals("WAY_EXPRESS")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            // The pickup line joins goods type and weight, then pickup address and house, contact
            // and phone, with newlines between the parts.
            intent.putExtra("first", "取件物品：" + orderGrabList.get(position).getGoodsType() + "  " + orderGrabList.get(position).getGoodsWeight() + "\n" + "取件位置：" + orderGrabList.get(position).getFromAddress() + orderGrabList.get(position).getFromHouse() + "\n" + "联系人：" + orderGrabList.get(position).getFromLinkman() + "  " + "手机号：" + orderGrabList.get(position).getFromPhone());
            intent.putExtra("second", "收货位置：" + orderGrabList.get(position).getToAddress() + orderGrabList.get(position).getToHouse() + "\n" + "联系人：" + orderGrabList.get(position).getToLinkman() + "  " + "手机号：" + orderGrabList.get(position).getToPhone());
            intent.putExtra("third", "取件时间：" + orderGrabList.get(position).getGetGoodsTime());
            intent.putExtra("fourth", "跑腿费用：");
            // sum carries the worker's salary as text through String.valueOf, and the detail
            // screen shows it after the fee label in fourth.
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            // An empty or null description adds nothing after its label, so the text "null" never
            // appears.
            intent.putExtra("discription", "货损保险：" + orderGrabList.get(position).getInsuranceType() + "\n" + "描述：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        } else if (orderGrabList.get(position).getOrderType().equals("WAY_BUY")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            intent.putExtra("first", "物品名称：" + orderGrabList.get(position).getGoodsName());
            intent.putExtra("second", "收货位置：" + orderGrabList.get(position).getAddress() + orderGrabList.get(position).getHouse() + "\n" + "联系人：" + orderGrabList.get(position).getLinkman() + "  " + "手机号：" + orderGrabList.get(position).getPhone());
            intent.putExtra("third", "配送时间：" + orderGrabList.get(position).getReceivingTime());
            intent.putExtra("fourth", "跑腿费用：");
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            intent.putExtra("discription", "描述：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        } else if (orderGrabList.get(position).getOrderTypeName().equals("水") || orderGrabList.get(position).getOrderTypeName().equals("电")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderGrabList.get(position).getAddress() + orderGrabList.get(position).getHouse() + "\n" + "联系人：" + orderGrabList.get(position).getLinkman() + "  " + "手机号：" + orderGrabList.get(position).getPhone());
            intent.putExtra("second", "时间：" + orderGrabList.get(position).getWorkBegin() + "前完工");
            // A materialType of exactly "N" chooses the label for materials not included; any
            // other value chooses materials included.
            if (orderGrabList.get(position).getMaterialType().equals("N")) {
                intent.putExtra("third", "类型：不包料");
            } else {
                intent.putExtra("third", "类型：包料");
            }
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            intent.putExtra("discription", "备注：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        } else if (orderGrabList.get(position).getOrderTypeName().equals("传单") || orderGrabList.get(position).getOrderTypeName().equals("服务员") || orderGrabList.get(position).getOrderTypeName().equals("商演")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderGrabList.get(position).getAddress() + orderGrabList.get(position).getHouse() + "\n" + "联系人：" + orderGrabList.get(position).getLinkman() + "  " + "手机号：" + orderGrabList.get(position).getPhone());
            intent.putExtra("second", "时间：" + orderGrabList.get(position).getWorkBegin() + "前完工");
            intent.putExtra("third", "类型：兼职");
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            intent.putExtra("discription", "备注：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        } else if (orderGrabList.get(position).getOrderTypeName().equals("清洗家电") || orderGrabList.get(position).getOrderTypeName().equals("打扫卫生")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderGrabList.get(position).getAddress() + orderGrabList.get(position).getHouse() + "\n" + "联系人：" + orderGrabList.get(position).getLinkman() + "  " + "手机号：" + orderGrabList.get(position).getPhone());
            intent.putExtra("second", "时间：" + orderGrabList.get(position).getWorkBegin() + "前完工");
            intent.putExtra("third", "类型：保洁");
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            intent.putExtra("discription", "备注：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        } else if (orderGrabList.get(position).getOrderTypeName().equals("木工") || orderGrabList.get(position).getOrderTypeName().equals("电工") || orderGrabList.get(position).getOrderTypeName().equals("瓦工") || orderGrabList.get(position).getOrderTypeName().equals("搬运工") || orderGrabList.get(position).getOrderTypeName().equals("清理工") || orderGrabList.get(position).getOrderTypeName().equals("小工") || orderGrabList.get(position).getOrderTypeName().equals("水工")) {
            intent.putExtra("zero", orderGrabList.get(position).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderGrabList.get(position).getAddress() + orderGrabList.get(position).getHouse() + "\n" + "联系人：" + orderGrabList.get(position).getLinkman() + "  " + "手机号" + orderGrabList.get(position).getPhone());
            intent.putExtra("second", "时间：" + orderGrabList.get(position).getWorkBegin() + "前完工");
            // A skillGrade of exactly "Z" chooses the unskilled labourer label; any other value
            // chooses skilled worker.
            if (orderGrabList.get(position).getSkillGrade().equals("Z")) {
                intent.putExtra("third", "类型：壮工");
            } else {
                intent.putExtra("third", "类型：技工");
            }
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum", String.valueOf(orderGrabList.get(position).getWorkerSalary()));
            intent.putExtra("discription", "描述：" + (TextUtils.isEmpty(orderGrabList.get(position).getDescribeText()) ? "" : orderGrabList.get(position).getDescribeText()));
        }

        // When no branch matches, the detail screen opens with only orderType and orderId.
        startActivity(intent);
    }
}
