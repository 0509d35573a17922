/*
 * Shows one day of a work order and lets the worker confirm or refuse that day's pay settlement.
 * onCreate takes the order id, order type and settlement record id from the Intent, and init binds
 * the views and starts two background requests: initdata loads the order, employer and first
 * worker, and initdataInfo loads the settlement record. Request callbacks only store results in
 * fields and post codes to handler, which fills the views on the main thread and, once the order
 * has arrived, asks getUserInfo for the employer's avatar. Tapping the salary label while it reads
 * unchecked opens a dialog whose buttons send the worker's answer through putWork.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.CustomButtonDialog;
import tordaro.msunsoft.com.service.View.ImageViewPlus;
import tordaro.msunsoft.com.service.model.CallBackVo;
import tordaro.msunsoft.com.service.model.EmpInfo;
import tordaro.msunsoft.com.service.model.EmployerInfo;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.model.ServiceOrderStatus;
import tordaro.msunsoft.com.service.model.WorkInfoOrder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyKnotsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_type;
    private TextView tv_history;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_rixin;
    private TextView tv_orderType;
    private TextView tv_time;
    private TextView tv_des;
    private TextView tv_location;
    private ImageViewPlus user_image;
    /**
     * Its text doubles as state: onClick opens the settlement dialog only while it shows the
     * unchecked label, and handler cases 101 and 102 switch it between the two labels.
     */
    private TextView tv_yijiesuan;//核算工资
    /**
     * Order id from the Intent; initdata sends it as orderId and onClick passes it on to
     * HistoryActivity.
     */
    private String id;
    /**
     * Passed from the Intent straight into the initdata request body.
     */
    private String orderType;
    /**
     * Settlement record id: the last path segment in initdataInfo, and the id field that putWork
     * sends back with the answer.
     */
    private String eventId;
    /**
     * Written by the initdata callback, possibly only in part when Gson parsing stops midway;
     * handler and onClick check it for null, and showDialog runs only after that check.
     */
    private OrderInfor orderInfor;
    private WorkInfoOrder workInfoOrder;
    private EmployerInfo employerInfo;
    private Context context;
    /**
     * Employer profile from getUserInfo; only its avatar is used, in message 104.
     */
    private CallBackVo<EmpInfo> userInfo;
    /**
     * Reply to putWork, parsed as a raw CallBackVo because only its success flag is read.
     */
    private CallBackVo mCallBackVo;
    /**
     * Settlement record from initdataInfo; its state picks the label in message 101 and its
     * percentage feeds formartMsg.
     */
    private CallBackVo<ServiceOrderStatus> serviceOrderStatus;
    /**
     * Set to Y or N by the dialog buttons just before putWork reads it into the request.
     */
    private String attitude;
    /**
     * Whole hours between the order's daily begin and end, computed by formartMsg for the dialog
     * text.
     */
    private long hours;
    /**
     * Percentage text that formartMsg builds from the settlement record.
     */
    private String rates;
    private int wokerOrBoss = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        id = getIntent().getStringExtra("id");
        orderType = getIntent().getStringExtra("orderType");
        eventId = getIntent().getStringExtra("eventId");
        // Kept as the Context for the request helpers and for the history Intent built in onClick.
        context = this;
        init();

    }


    /**
     * This handler is created during construction on the main thread, so handleMessage runs there.
     * The request callbacks post message codes instead of touching views: 0 means order info is
     * parsed, 101 means settlement state, 102 means the check was sent, and 104 means the avatar.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (orderInfor != null) {
                        tv_type.setText(orderInfor.getOrderTypeName());
                        tv_name.setText(orderInfor.getLinkman());
                        tv_phone.setText(orderInfor.getPhone());
                        tv_location.setText("位置：" + orderInfor.getAddress());
                        tv_rixin.setText(Utils.doubleTransform(orderInfor.getWorkerSalary()));
                        // Grade Z gets one type label; any other grade value gets the other.
                        if (orderInfor.getSkillGrade().equals("Z")) {
                            tv_orderType.setText("类型：壮工");
                        } else {
                            tv_orderType.setText("类型：技工");
                        }
                        tv_time.setText("时间：" + orderInfor.getWorkEnd() + "前完工");
                        tv_des.setText("描述：" + orderInfor.getDescribeText());
                    }
                    // This must follow the parse in initdata, because getUserInfo reads
                    // employerInfo, which is assigned there before message 0 is sent; a parse that
                    // failed before it leaves the avatar out.
                    if (employerInfo != null) {
                        getUserInfo();
                    }
                    break;
                case 101:
                    // TextUtils.equals tolerates null, so a missing state falls through to the
                    // unchecked label; both O and E count as already checked.
                    if (TextUtils.equals("O", serviceOrderStatus.getData().getState())) {
                        tv_yijiesuan.setText("已核对");
                    } else if (TextUtils.equals("E", serviceOrderStatus.getData().getState())) {
                        tv_yijiesuan.setText("已核对");
                    } else {
                        tv_yijiesuan.setText("核对薪资");
                    }
                    break;
                case 102:
                    // putWork succeeded: the day is now confirmed or refused, both shown as checked.
                    tv_yijiesuan.setText("已核对");
                    break;
                case 104:
                    // userInfo was set by the getUserInfo callback before it sent 104, and only
                    // when that reply reported success.
                    Utils.makePictures(userInfo.getData().getAvatar(), user_image);
                    break;
            }
        }
    };

    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        user_image = (ImageViewPlus) findViewById(R.id.user_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_rixin = (TextView) findViewById(R.id.tv_rixin);
        tv_orderType = (TextView) findViewById(R.id.tv_orderType);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);
        tv_yijiesuan = (TextView) findViewById(R.id.tv_yijiesuan);
        tv_yijiesuan.setOnClickListener(this);
        // The two requests start on separate threads with no ordering between them, so messages 0
        // and 101 may reach handler in either order; the two cases write to different views, so
        // the display does not depend on which comes first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initdataInfo();
            }
        }).start();
    }

    public void initdata() {

        // Posts a body such as {"orderId": id, "orderType": orderType}; a null extra makes
        // JSONObject.put drop that key rather than throw.
        String url = GlobalVar.httpUrl + "order/viewOrderWait/orderInfo";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", id);
            jsonObject.put("orderType", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // A missing or non-boolean success field throws JSONException, which the
                        // catch below logs, and handler gets no message.
                        if (jsonObject1.getBoolean("success")) {
                            // data is read as an object; if it is not a JSON object the
                            // constructor throws and the catch below skips message 0.
                            JSONObject jsonObjectlist = new JSONObject(jsonObject1.getString("data"));
                            if (jsonObjectlist != null) {
                                if (!jsonObject1.getString("data").equals("[]")) {
                                    GsonBuilder gsonb = new GsonBuilder();
                                    // String fields of the models are read through
                                    // Utils.StringConverter.
                                    gsonb.registerTypeAdapter(String.class, new Utils.StringConverter());
                                    Gson gson = gsonb.create();
                                    try {
                                        // Fields are filled in this order. A JsonSyntaxException
                                        // from Gson is swallowed and leaves the later fields at
                                        // their earlier values, but a JSONException from a missing
                                        // key leaves this inner try and reaches the outer catch,
                                        // so message 0 is not sent. For example, if workerInfo is
                                        // absent, orderInfor and employerInfo are set yet the
                                        // views stay unfilled.
                                        orderInfor = gson.fromJson(jsonObjectlist.getString("orderInfo"),
                                                new TypeToken<OrderInfor>() {
                                                }.getType());
                                        employerInfo = gson.fromJson(jsonObjectlist.getString("employerInfo"), EmployerInfo.class);
                                        JSONArray jsonArray = new JSONArray(jsonObjectlist.getString("workerInfo"));
                                        // Only the first workerInfo entry is kept; an empty array
                                        // throws JSONException at index 0 and ends up in the outer
                                        // catch.
                                        workInfoOrder = gson.fromJson(jsonArray.getJSONObject(0).toString(), new TypeToken<WorkInfoOrder>() {
                                        }.getType());
                                        // role comes from the data object rather than from
                                        // orderInfo and is added to the parsed order afterwards.
                                        orderInfor.setRole(jsonObjectlist.getString("role"));
                                    } catch (JsonSyntaxException e) {

                                    }

                                    // Sent even after a swallowed Gson error, which is why case 0
                                    // null-checks orderInfor and employerInfo.
                                    handler.sendEmptyMessage(0);
                                    Log.e("errors", result);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("errors", e.toString());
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
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Fetches the settlement log record for eventId into serviceOrderStatus; message 101 shows its
     * state.
     */
    public void initdataInfo() {

        String url = GlobalVar.httpUrl + "order/orderSettlementLog/info/" + eventId;
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors user", result);
                if (result != null) {
                    // The whole reply is mapped onto CallBackVo<ServiceOrderStatus>; message 101
                    // goes out only when its success flag is true, so otherwise the label keeps
                    // its current text.
                    serviceOrderStatus = new Gson().fromJson(result, new TypeToken<CallBackVo<ServiceOrderStatus>>() {
                    }.getType());
                    if (serviceOrderStatus.isSuccess()) {
                        handler.sendEmptyMessage(101);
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
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Runs from handler case 0 after that case has confirmed employerInfo is set; loads the
     * employer's user record and posts 104 when the reply reports success.
     */
    private void getUserInfo() {

        String url = GlobalVar.httpUrl + "uc/users/" + employerInfo.getId();
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors mml", result);
                if (result != null) {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(result, new TypeToken<CallBackVo<EmpInfo>>() {
                    }.getType());
                    if (userInfo.isSuccess()) {
                        handler.sendEmptyMessage(104);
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
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });

    }

    /**
     * Sends the worker's answer for the settlement record; attitude must be set first, as both
     * dialog buttons do before calling it.
     */
    public void putWork() {

        String url = GlobalVar.httpUrl + "order/orderSettlementLog/workerDeal";
        // The body is {"id": eventId, "attitude": "Y" or "N"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", eventId);
            jsonObject.put("attitude", attitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors put", result);
                if (result != null) {
                    Gson gson = new Gson();
                    mCallBackVo = gson.fromJson(result, CallBackVo.class);
                    // Only a successful reply changes the label; after a failure it still reads
                    // unchecked, so tapping it opens the dialog again and the answer can be
                    // resent.
                    if (mCallBackVo.isSuccess()) {
                        handler.sendEmptyMessage(102);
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
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_history:
                Intent intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("orderId", id);
                // workerId comes from the first workerInfo entry parsed in initdata; before that, or
                // when it failed, there is none (the worker's own history needs only the order).
                intent.putExtra("workerId", workInfoOrder == null ? null : workInfoOrder.getWorkerId());
                startActivity(intent);
                break;
            case R.id.tv_yijiesuan:
                // The dialog opens only while the label reads the unchecked text set in case 101
                // of handler, and once the order it names has loaded.
                if (TextUtils.equals("核对薪资", tv_yijiesuan.getText().toString()) && orderInfor != null) {
                    showDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        final CustomButtonDialog dialog = new CustomButtonDialog(this);
        // Runs first so that hours and rates match the current order and settlement record before
        // they go into the dialog text.
        formartMsg();
        dialog.setText("姓名：" + orderInfor.getLinkman() + "\n" + "工时：" + hours + "小时" + "\n" + "实收：" + rates);
        dialog.setLeftButtonText("取消");
        dialog.setLeftButtonTextColor(R.color.shenhui_lift);
        dialog.setRightButtonText("确定");
        dialog.setRightButtonTextColor(R.color.colorAccent);
        dialog.setButtonListener(new CustomButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(CustomButtonDialog dialog1) {
                // The left button does more than close the dialog: it also sends N as a refusal.
                dialog.cancel();
                attitude = "N";
                putWork();
            }

            @Override
            public void onRightButtonClick(CustomButtonDialog dialog1) {
                dialog.cancel();
                // The right button sends Y to confirm the day.
                attitude = "Y";
                putWork();
            }
        });
        dialog.show();
    }

    /**
     * Both times are parsed as HH:mm:ss on the same date, so their millisecond difference divided
     * by 3,600,000 gives whole hours, truncated: 08:00:00 to 17:30:00 is 34,200,000 ms, which
     * yields 9. If either time fails to parse, hours keeps its earlier value, 0 on first use.
     */
    private void formartMsg() {
        String str = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        Date begin = null;
        try {
            begin = sdf.parse(orderInfor.getOneDayBegin());
            Date end = sdf.parse(orderInfor.getOneDayEnd());
            long between = (end.getTime() - begin.getTime());//得出的时间间隔是毫秒
            hours = (between / (60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The percent format multiplies by 100 and shows no decimals in the default locale, so
        // 0.85 becomes 85%.
        NumberFormat nf = NumberFormat.getPercentInstance();
        rates = nf.format(serviceOrderStatus.getData().getPercentage());//格式化比例
    }
}
