/*
 * Shows the employer's orders in four tabs; each tab picks an orderState filter from the state
 * array and sends it to the query endpoint. Tab clicks and onResume run getOrderData on a new
 * thread. Its callback turns each record's orderInfo and employerInfo into OrderInfor objects in
 * billList, then posts message 0 so the handler builds a BillAdapter and wires item clicks. Item
 * actions open detail, payment or complaint screens, or show a prompt that calls close or
 * finishOrder. A successful reply from either posts message 1, which reloads the tab. finishStates
 * is the shared index of the selected tab, read both when sending and when accepting a reply.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import tordaro.msunsoft.com.service.View.CustomProgressDialog;
import tordaro.msunsoft.com.service.adapter.BillAdapter;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.model.WorkInfoOrder;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;
import tordaro.msunsoft.com.service.ui.home.OrderPay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雇主端我的运单界面
 */

public class BillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate, before init and before the first query; every request,
     * dialog, intent and adapter here uses it.
     */
    private Context context;
    private RecyclerView rc_my_bill;
    private ImageView iv_bill_back;
    private TextView tv_all, tv_ing, tv_finish, tv_commnet;
    /**
     * Created once in onCreate. Each query's onStart shows it, and that query's onSuccess or
     * onFailure dismisses it.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * Order state filters by tab index: 0 belongs to tv_all, 1 to tv_ing, 2 to tv_finish and 3 to
     * tv_commnet. For example, tapping tv_finish sets finishStates to 2 and sends FINISH.
     */
    private String[] state = {"", "ING", "FINISH", "COMMENT"};
    /**
     * Cleared and refilled by each successful query of the selected tab; the adapter and the item
     * click handler both read entries by position from this same list.
     */
    List<OrderInfor> billList = new ArrayList<>();
    /**
     * Index into state of the selected tab, starting at 0 for tv_all. onClick writes it, and
     * worker threads and reply callbacks read it; a reply is kept only while its orderState still
     * equals state[finishStates].
     */
    private int finishStates = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        // context and the progress dialog are set before init and before onResume's first query,
        // because the request callbacks and the adapter use both.
        context = this;
        customProgressDialog = CustomProgressDialog.createDialog(context);
        init();

    }

    @Override
    protected void onResume() {
        // Reloads the selected tab, not always tab 0, each time the activity comes to the front,
        // including the first time after onCreate; the request is started from a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOrderData(state[finishStates]);
            }
        }).start();
        super.onResume();
    }

    /**
     * Binds the back button and the four tab labels to this activity's onClick. The list gets a
     * vertical LinearLayoutManager but no adapter until the first query's message 0 arrives.
     */
    public void init() {
        iv_bill_back = findViewById(R.id.iv_bill_back);
        iv_bill_back.setOnClickListener(this);
        rc_my_bill = findViewById(R.id.rc_my_bill);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rc_my_bill.setLayoutManager(llm);

        tv_all = findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_commnet = findViewById(R.id.tv_commnet);
        tv_commnet.setOnClickListener(this);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        tv_ing = findViewById(R.id.tv_ing);
        tv_ing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case stores its index in finishStates before starting the query, so the reply
        // check sees the new tab. It then colours the chosen label orange_wallet and the other
        // three gray_shen. Tapping the tab already selected reloads it.
        switch (v.getId()) {
            case R.id.iv_bill_back:
                finish();
                break;
            case R.id.tv_all:
                finishStates = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderData(state[0]);
                    }
                }).start();
                tv_all.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_commnet.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_finish.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_ing.setTextColor(getResources().getColor(R.color.gray_shen));
                break;
            case R.id.tv_commnet:
                finishStates = 3;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderData(state[3]);
                    }
                }).start();
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_commnet.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_finish.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_ing.setTextColor(getResources().getColor(R.color.gray_shen));
                break;
            case R.id.tv_finish:
                finishStates = 2;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderData(state[2]);
                    }
                }).start();
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_commnet.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_finish.setTextColor(getResources().getColor(R.color.orange_wallet));
                tv_ing.setTextColor(getResources().getColor(R.color.gray_shen));
                break;
            case R.id.tv_ing:
                finishStates = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderData(state[1]);
                    }
                }).start();
                tv_all.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_commnet.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_finish.setTextColor(getResources().getColor(R.color.gray_shen));
                tv_ing.setTextColor(getResources().getColor(R.color.orange_wallet));
                break;

        }
    }

    //获取用户订单列表
    public void getOrderData(String orderState) {
        // Sends a JSON body holding only orderState through Utils.postTokenResult; the request,
        // token and threading belong to Utils, and all parsing happens in the callback below.
        String url = GlobalVar.httpUrl + "order/common/employer/query";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderState", orderState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before the tab check, so a stale reply that is dropped still hides the
                // spinner.
                if (customProgressDialog != null) {
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                // The answer for a tab the user has left since is dropped.
                if (!orderState.equals(state[finishStates])) {
                    return;
                }
                // A null body hides the list but leaves billList and the current adapter as they
                // were.
                if (result == null) {
                    rc_my_bill.setVisibility(View.GONE);
                } else {
                    rc_my_bill.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // getBoolean throws if success is missing or not a boolean. The
                        // JSONException is caught below, before billList is cleared, so the old
                        // rows stay.
                        boolean success = jsonObject1.getBoolean("success");
                        if (success) {
                            // Cleared once success is true, before data is checked, so rows from
                            // the previous tab are never mixed with new ones.
                            billList.clear();
                            String string = jsonObject1.getString("data");
                            // An empty array as data is left unparsed, so the test below hides the list.
                            JSONObject jsonObject2 = string.equals("[]") ? null : new JSONObject(string);
                            // records is read as a string and parsed again as an array below; a
                            // missing records key throws JSONException and skips the rest.
                            String records = jsonObject2 == null ? null : jsonObject2.getString("records");
                            if (jsonObject2 == null || jsonObject1.getString("data").equals("[]")) {
                                rc_my_bill.setVisibility(View.GONE);
                            } else {
                                JSONArray array = new JSONArray(records);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject3 = array.getJSONObject(i);
                                    // Gson is rebuilt for every record with StringConverter
                                    // registered, so every String field of OrderInfor and
                                    // WorkInfoOrder is read through StringConverter.deserialize.
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gsonBuilder.create();
                                    OrderInfor orderInfor;
                                    // A JsonSyntaxException from Gson skips only that record. A
                                    // missing orderInfo or employerInfo key throws JSONException
                                    // instead, which ends the loop, sends no message 0 and leaves
                                    // the records read so far in billList.
                                    try {
                                        // The item is built from orderInfo, then its commentState
                                        // and orderState are overwritten with those from
                                        // employerInfo. Example: if employerInfo says NEED_PAY,
                                        // the row is handled as NEED_PAY by the tv_daizhifu click
                                        // below, whatever orderInfo says.
                                        orderInfor = gson.fromJson(jsonObject3.getString("orderInfo"), new TypeToken<OrderInfor>() {
                                        }.getType());
                                        WorkInfoOrder orderDetail = gson.fromJson(jsonObject3.getString("employerInfo"), new TypeToken<WorkInfoOrder>() {
                                        }.getType());
                                        orderInfor.setCommentState(orderDetail.getCommentState());
                                        orderInfor.setOrderState(orderDetail.getOrderState());
                                        billList.add(orderInfor);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Sent even when records is an empty array; the list then stays
                                // visible with no rows.
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            rc_my_bill.setVisibility(View.GONE);
                        }
                        // Logs every reply that parsed as JSON, whether success was true or false.
                        Log.e("errors", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request hides the list without clearing billList, so the next message 0
                // would show the old rows again.
                if (customProgressDialog != null) {
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                rc_my_bill.setVisibility(View.GONE);
                Log.e("errors", "失败" + error + msg);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {
                // Shows the shared dialog when the request begins.
                Utils.showProgressDialog(context, customProgressDialog);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter and a new click listener are made for every message 0,
                    // replacing the old ones.
                    final BillAdapter adapter0 = new BillAdapter(context, billList);
                    rc_my_bill.setAdapter(adapter0);
                    // The listener is attached in a posted runnable, after setAdapter has
                    // returned. Positions passed to onItemClick index billList directly, so they
                    // hold only while the list is not refilled.
                    rc_my_bill.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter0.setOnclick(new BillAdapter.ClickInterface() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    switch (v.getId()) {
                                        case R.id.ll_message:
                                            Intent intent0 = new Intent(context, BillMessageActivity.class);
                                            // The detail screen receives the order's id and
                                            // orderType as extras.
                                            intent0.putExtra("id", billList.get(position).getId());
                                            intent0.putExtra("orderType", billList.get(position).getOrderType());
                                            startActivity(intent0);
                                            break;
                                        // Action depends on order state. CREATED asks to close.
                                        // NEED_PAY opens payment with the id, the order type and
                                        // the salary as a string. GET asks to confirm completion for the listed
                                        // trade types and to close for any other type. Both
                                        // prompts appear only when comment state is N. Other
                                        // states do nothing.
                                        case R.id.tv_daizhifu:
                                            // Example: an item with orderState GET, one of the
                                            // seven listed orderTypeName values and commentState N
                                            // shows finishPrompt. The same item with another type
                                            // name shows closePrompt. With commentState Y nothing
                                            // happens.
                                            if (billList.get(position).getOrderState().equals("CREATED")) {
                                                if (billList.get(position).getCommentState().equals("N")) {
                                                    closePrompt(context, position);
                                                }
                                            } else if (billList.get(position).getOrderState().equals("NEED_PAY")) {
                                                Intent intent = new Intent(context, OrderPay.class);
                                                intent.putExtra("id", billList.get(position).getId());
                                                intent.putExtra("orderType", billList.get(position).getOrderType());
                                                // Salary goes through String.valueOf, so OrderPay
                                                // receives it as a string extra rather than a
                                                // number.
                                                intent.putExtra("salary", String.valueOf(billList.get(position).getSalary()));
                                                startActivity(intent);
                                            } else if (billList.get(position).getOrderState().equals("GET")) {
                                                if (billList.get(position).getOrderTypeName().equals("木工") || billList.get(position).getOrderTypeName().equals("电工") || billList.get(position).getOrderTypeName().equals("瓦工") || billList.get(position).getOrderTypeName().equals("清理工") || billList.get(position).getOrderTypeName().equals("搬运工") || billList.get(position).getOrderTypeName().equals("小工") ||
                                                        billList.get(position).getOrderTypeName().equals("水工")) {
                                                    if (billList.get(position).getCommentState().equals("N")) {
                                                        finishPrompt(context, position);
                                                    }
                                                } else {
                                                    if (billList.get(position).getCommentState().equals("N")) {
                                                        closePrompt(context, position);
                                                    }
                                                }

                                            }
                                            break;
                                        case R.id.tv_pay:
                                            // Only FINISH orders react to tv_pay; the complaint
                                            // screen receives just the order id.
                                            if (billList.get(position).getOrderState().equals("FINISH")) {
                                                Intent i0 = new Intent(context, ComPlainActivity.class);  //跳转至投诉界面
                                                i0.putExtra("id", billList.get(position).getId());
                                                startActivity(i0);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 1:        //重新加载订单列表
                    // Uses the current finishStates, so after a close or finish the user stays on
                    // the same tab.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getOrderData(state[finishStates]);
                        }
                    }).start();
                    break;
            }
        }
    };

    //关闭此次订单
    public void close(final int position) {
        // Reads the id at billList[position] when the request is built, so the list must not have
        // been refilled since the prompt opened. The order id goes in the path, and the body
        // carries a fixed closeText.
        String url = GlobalVar.httpUrl + "order/employerOrderOther/close/" + billList.get(position).getId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("closeText", "关闭理由");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                // Only a reply with success true posts message 1. A null body, false success, bad
                // JSON or a failure leaves the list unchanged.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /***
     * 提示
     */
    public void closePrompt(final Context context, final int position) {
        // Builds an AlertDialog around the custom dialog_style view. Confirm dismisses it and then
        // calls close(position); cancel only dismisses.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_loser = inflater.inflate(R.layout.dialog_style, null);
        builder.setCancelable(true);
        TextView title = dialog_loser.findViewById(R.id.title);
        TextView text = dialog_loser.findViewById(R.id.dialog_edit);
        TextView btn_cancel = dialog_loser.findViewById(R.id.btn_cancel);
        TextView btn_comfirm = dialog_loser.findViewById(R.id.btn_comfirm);
        title.setText("提示");
        text.setText("项目尚未完成，您是否确认关闭当前订单？");
        final AlertDialog dialog = builder.create();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close(position);
            }
        });
        dialog.show();
        // The content view is replaced after show, once AlertDialog has installed its own layout,
        // so dialog_style is what appears.
        dialog.getWindow().setContentView(dialog_loser);
    }

    /**
     * 提示2
     *
     * @param context
     * @param position
     */
    public void finishPrompt(final Context context, final int position) {
        // Same dialog_style layout as closePrompt, with a different message. Confirm dismisses the
        // dialog and calls finishOrder(position) instead of close.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_loser = inflater.inflate(R.layout.dialog_style, null);
        builder.setCancelable(true);
        TextView title = dialog_loser.findViewById(R.id.title);
        TextView text = dialog_loser.findViewById(R.id.dialog_edit);
        TextView btn_cancel = dialog_loser.findViewById(R.id.btn_cancel);
        TextView btn_comfirm = dialog_loser.findViewById(R.id.btn_comfirm);
        title.setText("提示");
        text.setText("确认完成项目？");
        final AlertDialog dialog = builder.create();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishOrder(position);
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(dialog_loser);
    }

    /**
     * 确认完成项目
     *
     * @param position
     */
    public void finishOrder(final int position) {
        // Unlike close, this is a GET with the token and no body, and the order id is taken from
        // billList at call time. A reply with success true posts message 1 to reload the tab.
        String url = GlobalVar.httpUrl + "order/orderBuildPerson/finish/" + billList.get(position).getId();
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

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
     * Registered for String fields in getOrderData. Deserialize returns any JSON primitive as
     * text, so a number 12 in orderInfo becomes the string 12. Serialize writes a null String as
     * an empty primitive.
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Numbers and booleans come back as their text; for example 3.5 gives the string 3.5.
            return json.getAsJsonPrimitive().getAsString();
        }
    }
}
