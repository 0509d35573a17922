/*
 * Shows the details of one order. onCreate reads the order id and type from the intent and starts
 * a background thread that posts them to the order-info endpoint. The success callback parses the
 * reply with Gson into an OrderInfor, copies the comment and order state from the employer info
 * into it, stores it in billList, and signals the handler with message 0. The handler then fills
 * the fixed text views with labels chosen by the order's type code or type name. The back image
 * closes the screen.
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
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.model.WorkInfoOrder;
import tordaro.msunsoft.com.service.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_zero;
    private TextView tv_first, tv_second, tv_third, tv_four, tv_sum, tv_discrpition;
    private Context context;
    private String id, orderType;
    private ImageView iv_back;
    /**
     * Filled only by the success callback, which clears it first, and read by the handler at index
     * position.
     */
    List<OrderInfor> billList = new ArrayList<>();
    private LinearLayout ll_labour;
    private TextView xuqiurenshu;
    /**
     * Stays 0 in this class, so the handler always shows the first order in billList.
     */
    private int position = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The size check stops drawing when parsing failed and nothing was added, since
            // message 0 is sent in that case too.
            if (msg.what == 0 && position < billList.size()) {
                // Express and buy orders are matched by their orderType code, and the remaining
                // kinds by orderTypeName; a name that matches no branch leaves every view as it
                // was.
                if ("WAY_EXPRESS".equals(billList.get(position).getOrderType())) {
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    // Joins goods type, weight with a kilogram label, pickup address plus house,
                    // and the sender's contact over three lines.
                    tv_first.setText("取件物品：" + billList.get(position).getGoodsType() + " " + String.valueOf(billList.get(position).getGoodsWeight()) + "公斤\n取件位置：" +
                            billList.get(position).getFromAddress() + billList.get(position).getFromHouse() + "\n姓名：" + billList.get(position).getFromLinkman() + "  手机号：" + billList.get(position).getFromPhone());
                    tv_second.setText("收货位置：" + billList.get(position).getToAddress() + billList.get(position).getToHouse() + "\n姓名" + billList.get(position).getToLinkman() + "  手机号：" + billList.get(position).getToPhone());
                    tv_third.setText("取件时间：" + billList.get(position).getGetGoodsTime());
                    tv_four.setText("跑腿费用：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText("货损保险：" + billList.get(position).getInsuranceType() + "  \n" + "描述：" + billList.get(position).getDescribeText());

                } else if ("WAY_BUY".equals(billList.get(position).getOrderType())) {
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    tv_first.setText("物品名称：" + billList.get(position).getGoodsName());
                    tv_second.setText("收货位置：" + billList.get(position).getAddress());
                    tv_third.setText("配送时间：" + billList.get(position).getReceivingTime());
                    tv_four.setText("跑腿费用：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText(billList.get(position).getDescribeText());
                } else if ("水".equals(billList.get(position).getOrderTypeName()) || "电".equals(billList.get(position).getOrderTypeName())) {
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    tv_first.setText("位置：" + billList.get(position).getAddress());
                    tv_second.setText("时间：" + billList.get(position).getWorkEnd() + "前完工");
                    if ("N".equals(billList.get(position).getMaterialType())) {
                        tv_third.setText("类型：不包料");

                    } else {
                        tv_third.setText("类型：包料");
                    }
                    tv_four.setText("日薪：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText(billList.get(position).getDescribeText());
                } else if ("传单".equals(billList.get(position).getOrderTypeName()) || "服务员".equals(billList.get(position).getOrderTypeName()) || "商演".equals(billList.get(position).getOrderTypeName())) {
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    tv_first.setText("位置：" + billList.get(position).getAddress());
                    tv_second.setText("时间：" + billList.get(position).getWorkBegin() + "前完工");
                    tv_third.setText("类型：兼职");
                    tv_four.setText("日薪：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText(billList.get(position).getDescribeText());
                } else if ("清洗家电".equals(billList.get(position).getOrderTypeName()) || "打扫卫生".equals(billList.get(position).getOrderTypeName())) {
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    tv_first.setText("位置：" + billList.get(position).getAddress());
                    tv_second.setText("时间：" + billList.get(position).getWorkBegin() + "前完工");
                    tv_third.setText("类型：保洁");
                    tv_four.setText("日薪：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText(billList.get(position).getDescribeText());
                } else if ("木工".equals(billList.get(position).getOrderTypeName()) || "电工".equals(billList.get(position).getOrderTypeName()) ||
                        "瓦工".equals(billList.get(position).getOrderTypeName()) || "清理工".equals(billList.get(position).getOrderTypeName())
                        || "搬运工".equals(billList.get(position).getOrderTypeName()) || "小工".equals(billList.get(position).getOrderTypeName())
                        || "水工".equals(billList.get(position).getOrderTypeName())
                        ) {
                    // Only this labour branch makes ll_labour visible and fills in the required
                    // number of people.
                    tv_zero.setText(billList.get(position).getOrderTypeName());
                    tv_first.setText("位置：" + billList.get(position).getAddress());
                    tv_second.setText("时间：" + billList.get(position).getWorkBegin() + "前完工");
                    // Skill grade "Z" shows the general-labourer label, and every other grade
                    // shows the skilled-worker label.
                    if ("Z".equals(billList.get(position).getSkillGrade())) {
                        tv_third.setText("类型：壮工");
                    } else {
                        tv_third.setText("类型：技工");
                    }
                    tv_four.setText("日薪：");
                    tv_sum.setText(String.valueOf(billList.get(position).getWorkerSalary()));
                    tv_discrpition.setText(billList.get(position).getDescribeText());
                    ll_labour.setVisibility(View.VISIBLE);
                    xuqiurenshu.setText(String.valueOf(billList.get(position).getNumberOfPeople()));
                }
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billmessage);
        // Kept so the background thread can pass the activity to the HTTP helper.
        context = this;
        tv_zero = (TextView) findViewById(R.id.tv_zero);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_third = (TextView) findViewById(R.id.tv_third);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_discrpition = (TextView) findViewById(R.id.tv_discrpition);
        ll_labour = (LinearLayout) findViewById(R.id.ll_labour);
        xuqiurenshu = (TextView) findViewById(R.id.xuqiurenshu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        orderType = getIntent().getStringExtra("orderType");

        // The request runs off the main thread, and its result reaches the views only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }).start();
    }

    /**
     * Builds a body of the form {"orderId": id, "orderType": orderType} and posts it with the
     * token through Utils.postTokenResult.
     */
    public void initdata() {
        String url = GlobalVar.httpUrl + "order/viewOrderWait/orderInfo";
        final JSONObject object = new JSONObject();
        try {
            object.put("orderId", id);
            object.put("orderType", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject jsonobj = new JSONObject(result);
                        // Only replies with success true are handled; anything else leaves the
                        // screen empty.
                        if (jsonobj.getBoolean("success")) {
                            billList.clear();
                            String data = jsonobj.getString("data");
                            // data must be a JSON object with orderInfo and employerInfo entries;
                            // if either is missing, getString throws a JSONException, which is
                            // caught below.
                            JSONObject datajson = new JSONObject(data);
                            if (datajson != null) {
                                if (!jsonobj.getString("data").equals("[]")) {
                                    GsonBuilder builder = new GsonBuilder();
                                    // Registers the converter for every String field of both
                                    // models.
                                    builder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = builder.create();
                                    try {
                                        // The anonymous TypeToken subclass hands Gson the full
                                        // target type for the nested orderInfo text.
                                        OrderInfor orderinfo = gson.fromJson(datajson.getString("orderInfo"), new TypeToken<OrderInfor>() {
                                        }.getType());
                                        WorkInfoOrder workInfoOrder = gson.fromJson(datajson.getString("employerInfo"), new TypeToken<WorkInfoOrder>() {
                                        }.getType());
                                        // 从雇主信息中取评价状态和订单状态
                                        orderinfo.setCommentState(workInfoOrder.getCommentState());
                                        // The displayed order takes its comment and order states
                                        // from employerInfo, not from orderInfo.
                                        orderinfo.setOrderState(workInfoOrder.getOrderState());
                                        billList.add(orderinfo);
                                    } catch (JsonSyntaxException e) {
                                        // On a syntax error the order is not added, but the
                                        // handler is still signalled.
                                        Log.e("errors", e.toString());
                                    }
                                    // Hands the drawing to the main thread.
                                    handler.sendEmptyMessage(0);

                                    Log.e("errors", result);
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and no view is updated.
                    Log.e("errors", e.toString());
                }
            }

            // Failures, cancellation, progress and start are ignored, so the screen stays
            // unfilled.
            @Override
            public void onFailure(HttpException t, String strMsg) {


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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes this screen and returns to the previous one.
                finish();
                break;
        }
    }

    /**
     * 字段非空处理
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        /**
         * Writes a null String as an empty JSON string, so serialized models never carry null for
         * text fields.
         */
        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        @Override
        public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            // Numbers and booleans come back as their text, for example 12.5 becomes "12.5"; an
            // object or array makes getAsJsonPrimitive throw IllegalStateException.
            return json.getAsJsonPrimitive().getAsString();
        }
    }
}
