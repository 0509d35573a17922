/*
 * Shows the worker's orders in a list filtered by one of four tabs, and lets the worker give up or
 * finish an order or open its details. A tab click stores the tab's index in finishStates and
 * starts a thread that calls getOrderData with the matching code from the state array. The HTTP
 * callback parses the reply into the shared orderInfoOrderList and sends message 0 to the handler,
 * which builds a new adapter over that list and wires item clicks by view id and order state.
 * giveup and finishOrder post the chosen entry's id and type. On success they send message 1,
 * which reloads the current tab. Every later action reads the list by adapter position, so the
 * list and the adapter have to show the same entries.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.CustomProgressDialog;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.model.WorkInfoOrder;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for both back controls and the four tab labels; clicks on list items go
 * through the adapter callback set up in the handler instead.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RecyclerView rc_my_order;

    private TextView tv_all, tv_commnet, tv_finish, tv_ing;
    /**
     * Order-state codes sent to the server, indexed by finishStates: 0 is the empty string used by
     * the all tab, 1 "ING", 2 "FINISH", 3 "COMMENT".
     */
    private String[] state = {"", "ING", "FINISH", "COMMENT"};
    /**
     * Index into state of the selected tab; starts at 0 to match the first load of state[0], and
     * is read by the stale-reply check and the message 1 reload.
     */
    private int finishStates = 0;
    private LinearLayout ll_nodata, ll_back;
    /**
     * Package-private and handed by reference to each new adapter; emptied and refilled on each
     * successful parse, and indexed by item position in giveup, finishOrder, the click handler and
     * IntentCodeMessage.
     */
    List<OrderInfor> orderInfoOrderList = new ArrayList<>();
    /**
     * Created once in onCreate; each load's callback shows it in onStart and dismisses it in
     * onSuccess or onFailure.
     */
    private CustomProgressDialog customProgressDialog;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        context = this;
        // The dialog is created before the load thread starts because that request's onStart
        // callback shows it.
        customProgressDialog = CustomProgressDialog.createDialog(context);
        // The first load asks for state[0], the all tab, matching the initial finishStates of 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOrderData(state[0]);
            }
        }).start();
        init();
    }

    /**
     * Binds the views, gives the list a LinearLayoutManager (vertical by default), and registers
     * this activity for the back controls and the four tabs.
     */
    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rc_my_order = (RecyclerView) findViewById(R.id.rc_my_order);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rc_my_order.setLayoutManager(manager);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_commnet = (TextView) findViewById(R.id.tv_commnet);
        tv_commnet.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_ing.setOnClickListener(this);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case sets finishStates before starting its load thread, so the stale-reply
        // check in getOrderData already compares against the new tab. It then colours the chosen
        // label orange_wallet and the other three gray_shen; e.g. tapping tv_finish sets 2 and
        // loads state[2], "FINISH".
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_back:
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
                // The tv_commnet tab maps to index 3 ("COMMENT"), so tab position and array index
                // are matched by hand in each case.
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

    /**
     * Posts {"orderState": state} to the worker query endpoint, asking for page 1 with up to 30
     * records; no later page is requested. The parameter hides the state array field, so the array
     * is reached as MyOrderActivity.this.state.
     */
    public void getOrderData(String state) {
        String url = GlobalVar.httpUrl + "order/common/worker/query?pageNum=1&pageSize=30";
        JSONObject putObject = new JSONObject();
        try {
            putObject.put("orderState", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback's onStart shows the progress dialog; onSuccess and onFailure dismiss it,
        // and the result is handled in onSuccess below.
        Utils.postTokenResult(context, url, putObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (customProgressDialog != null) {
                    Utils.dismissProgressDialog(customProgressDialog);
                }
                // The answer for a tab the user has left since is dropped.
                if (!state.equals(MyOrderActivity.this.state[finishStates])) {
                    return;
                }
                // A null result only hides the list; orderInfoOrderList keeps its previous
                // entries.
                if (result == null) {
                    rc_my_order.setVisibility(View.GONE);
                } else {
                    rc_my_order.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Expected reply shape:
                        // {"success":bool,"data":{"records":[{"orderInfo":{...},"workerInfo":{...}},...]}};
                        // "data" is read as a string and parsed again as its own object.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The list is emptied only when success is true, so on a false flag
                            // the old entries stay in memory while the list view is hidden.
                            orderInfoOrderList.clear();
                            String data = jsonObject.getString("data");
                            JSONObject obj = new JSONObject(data);
                            String array = obj.getString("records");
                            // Emptiness is tested on the raw text "[]"; an empty page hides the
                            // list and sends no message 0, so the adapter is not rebuilt.
                            if (array != null && !array.equals("[]")) {
                                JSONArray jsonArray = new JSONArray(array);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // A Gson with StringConverter is built for each record; the
                                    // converter turns non-string primitives into text for String
                                    // fields, e.g. a number 12 becomes "12".
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = builder.create();
                                    OrderInfor orderInfoOrder;
                                    WorkInfoOrder workInfoOrder;
                                    try {
                                        // orderInfo and workerInfo are parsed separately; the
                                        // worker's order state and comment state are copied onto
                                        // the OrderInfor, and the click handler later branches on
                                        // that copied order state.
                                        orderInfoOrder = gson.fromJson(object.getString("orderInfo"), new TypeToken<OrderInfor>() {
                                        }.getType());
                                        workInfoOrder = gson.fromJson(object.getString("workerInfo"), new TypeToken<WorkInfoOrder>() {
                                        }.getType());
                                        orderInfoOrder.setCommentState(workInfoOrder.getCommentState());
                                        orderInfoOrder.setOrderState(workInfoOrder.getOrderState());
                                        // A record that fails with JsonSyntaxException is skipped
                                        // and the loop goes on. A record missing "orderInfo" or
                                        // "workerInfo" instead raises JSONException, which ends
                                        // the whole parse at the outer catch without sending
                                        // message 0.
                                        orderInfoOrderList.add(orderInfoOrder);
                                    } catch (JsonSyntaxException ex) {
                                    }
                                }
                                // Sent after the loop even if every record was skipped, so the
                                // adapter may be rebuilt over an empty list.
                                handler.sendEmptyMessage(0);
                            } else {
                                rc_my_order.setVisibility(View.GONE);
                            }
                        } else {
                            rc_my_order.setVisibility(View.GONE);
                        }
                        // Reached for every reply that parses as JSON with a "success" flag,
                        // whether that flag is true or false.
                        Log.e("errors", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Dismisses the dialog and hides the list; the error and message are only logged,
                // and the user sees no toast.
                if (customProgressDialog != null) {
                    Utils.dismissProgressDialog(customProgressDialog);
                    rc_my_order.setVisibility(View.GONE);
                }
                Log.e("errors", "失败" + error + msg);
            }

            @Override
            public void onStart() {
                // Shows the shared progress dialog each time a load starts.
                Utils.showProgressDialog(context, customProgressDialog);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Posts the orderId and orderType of the entry at position to the give-up endpoint. A true
     * "success" sends message 1 so the current tab reloads; false shows the server's "msg" as a
     * long toast; a network failure is only logged. Position is read when the request is built,
     * after the confirm tap.
     */
    public void giveup(final int position) {
        String url = GlobalVar.httpUrl + "order/common/worker/giveUp";
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderInfoOrderList.get(position).getId());
            object.put("orderType", orderInfoOrderList.get(position).getOrderType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null result gives no feedback and no reload.
                if (result != null) {
                    try {
                        JSONObject object1 = new JSONObject(result);
                        boolean code = object1.getBoolean("success");
                        if (code) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(context, object1.getString("msg"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("errors", "失败" + error + msg);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Same request and reply handling as giveup, sent to the finish endpoint; the raw reply is
     * also logged before parsing.
     */
    public void finishOrder(final int position) {
        String url = GlobalVar.httpUrl + "order/common/worker/finish";
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderInfoOrderList.get(position).getId());
            object.put("orderType", orderInfoOrderList.get(position).getOrderType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors", "onSuccessarg0" + result);
                if (result != null) {
                    try {
                        JSONObject object1 = new JSONObject(result);
                        boolean code = object1.getBoolean("success");
                        if (code) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(context, object1.getString("msg"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("errors", "失败" + error + msg);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Gson adapter for String used when parsing records. serialize writes null as an empty string.
     * deserialize returns the text of any JSON primitive. Where a String field meets a JSON object
     * or array, getAsJsonPrimitive throws IllegalStateException, which the JsonSyntaxException
     * catch in getOrderData does not handle.
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public JsonElement serialize(String src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src != null) {
                return new JsonPrimitive(src);
            } else {
                return new JsonPrimitive("");
            }
        }

        @Override
        public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context)
                throws JsonParseException {
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper. Message 0 rebuilds the adapter from orderInfoOrderList; message 1 reloads the
     * selected tab.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter is made on each load, wrapping the same shared list object.
                    final MyRecyclerAdapter myRecyclerAdapter = new MyRecyclerAdapter(context, orderInfoOrderList);
                    rc_my_order.setAdapter(myRecyclerAdapter);
                    // The item click callback is attached in a runnable posted to the list view,
                    // so it is set after setAdapter has been processed.
                    rc_my_order.post(new Runnable() {
                        @Override
                        public void run() {
                            myRecyclerAdapter.setOnclick(new MyRecyclerAdapter.ClickInterface() {
                                @Override
                                public void onItemClick(View view, int i) {
                                    // Routes by clicked view id and the entry's order state.
                                    // ll_message always opens details. tv_give asks to give up on
                                    // "GET" and opens details on "FINISH", "CLOSED" or "GIVE_UP".
                                    // tv_item_finish asks to finish on "GET" and opens
                                    // ComPlainActivity on "FINISH". Any other state does nothing.
                                    switch (view.getId()) {
                                        case R.id.ll_message:
                                            IntentCodeMessage(i);
                                            break;
                                        case R.id.tv_give:
                                            if (orderInfoOrderList.get(i).getOrderState().equals("GET")) {
                                                giveUpPrompt(context, i);
                                            } else if (orderInfoOrderList.get(i).getOrderState().equals("FINISH") || orderInfoOrderList.get(i).getOrderState().equals("CLOSED") || orderInfoOrderList.get(i).getOrderState().equals("GIVE_UP")) {
                                                IntentCodeMessage(i);
                                            }
                                            break;
                                        case R.id.tv_item_finish:
                                            if (orderInfoOrderList.get(i).getOrderState().equals("GET")) {
                                                finishPrompt(context, i);
                                            } else if (orderInfoOrderList.get(i).getOrderState().equals("FINISH")) {
                                                // Started with startActivity rather than for a
                                                // result, so coming back from this screen does not
                                                // reload the list.
                                                Intent intent = new Intent(context, ComPlainActivity.class);
                                                intent.putExtra("id", orderInfoOrderList.get(i).getId());
                                                startActivity(intent);
                                            }

                                            break;

                                    }

                                }
                            });
                        }
                    });
                    break;
                case 1:
                    // Runs getOrderData on the main thread, unlike the tab clicks, which start a
                    // new thread; it reloads whichever tab finishStates points at.
                    getOrderData(state[finishStates]);
                    break;

            }
        }
    };

    /**
     * Builds a cancelable AlertDialog that uses the dialog_style layout. Cancel only dismisses it.
     * Confirm dismisses it and then calls finishOrder with the same position, whose success
     * reloads the tab through message 1.
     */
    public void finishPrompt(final Context context, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_style, null);//填充一个布局为view
        builder.setCancelable(true);
        TextView tv_title = (TextView) view.findViewById(R.id.title);//获取对话框控件
        TextView dial = (TextView) view.findViewById(R.id.dialog_edit);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_comfirm = (TextView) view.findViewById(R.id.btn_comfirm);
        tv_title.setText("提示");
        dial.setText("您是否已完成当前工作？");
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
        // The inflated view is attached to the window only after show(), replacing the dialog's
        // default content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    /**
     * Same dialog as finishPrompt, but confirm calls giveup.
     */
    public void giveUpPrompt(final Context context, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_style, null);//填充一个布局为view
        builder.setCancelable(true);
        TextView tv_title = (TextView) view.findViewById(R.id.title);//获取对话框控件
        TextView dial = (TextView) view.findViewById(R.id.dialog_edit);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_comfirm = (TextView) view.findViewById(R.id.btn_comfirm);
        tv_title.setText("提示");
        dial.setText("确定放弃当前订单？");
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
                giveup(position);
            }
        });
        // As in finishPrompt, the custom view must be set after show() so it replaces the dialog's
        // default layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the detail screen (request code 101) returning RESULT_OK triggers a reload of the selected tab.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            handler.sendEmptyMessage(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Packs the entry at i into extras for OrderMessageActivity. The keys orderstates, states,
     * orderType, orderId, linkman and phone are always set. The branches then fill the display
     * strings zero, first, second, third, fourth, sum and dis. The branch is chosen first by
     * orderType ("WAY_EXPRESS", "WAY_BUY") and then by matching orderTypeName against fixed
     * labels. An entry that matches no branch carries only the common keys.
     */
    public void IntentCodeMessage(int i) {
        Intent intent = new Intent(context, OrderMessageActivity.class);
        intent.putExtra("orderstates", orderInfoOrderList.get(i).getOrderState());
        intent.putExtra("states", orderInfoOrderList.get(i).getCommentState());
        intent.putExtra("orderType", orderInfoOrderList.get(i).getOrderType());
        intent.putExtra("orderId", orderInfoOrderList.get(i).getId());
        intent.putExtra("linkman", orderInfoOrderList.get(i).getLinkman());
        intent.putExtra("phone", orderInfoOrderList.get(i).getPhone());
        if (orderInfoOrderList.get(i).getOrderType().equals("WAY_EXPRESS")) {
            // For express orders linkman is overwritten with the sender's name from fromLinkman;
            // phone keeps the general contact phone.
            intent.putExtra("linkman", orderInfoOrderList.get(i).getFromLinkman());
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "取件物品：" + orderInfoOrderList.get(i).getGoodsType() + "  " + orderInfoOrderList.get(i).getGoodsWeight() + "公斤" + "\n取件位置：" + orderInfoOrderList.get(i).getFromAddress() + orderInfoOrderList.get(i).getFromHouse() + "\n姓名：" + orderInfoOrderList.get(i).getFromLinkman() + "  手机号：" + orderInfoOrderList.get(i).getFromPhone());
            intent.putExtra("second", "收货位置：" + orderInfoOrderList.get(i).getToAddress() + orderInfoOrderList.get(i).getToHouse() + "\n姓名" + orderInfoOrderList.get(i).getToLinkman() + "  手机号：" + orderInfoOrderList.get(i).getToPhone());
            intent.putExtra("third", "取件时间：" + orderInfoOrderList.get(i).getGetGoodsTime());
            intent.putExtra("fourth", "跑腿费用：");
            // The salary is turned into text by concatenating it with an empty string.
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            // TextUtils.isEmpty treats both null and "" as empty, so a missing description adds
            // nothing after the label instead of the text "null".
            intent.putExtra("dis", "货损保险：" + orderInfoOrderList.get(i).getInsuranceType() + "  \n描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        } else if (orderInfoOrderList.get(i).getOrderType().equals("WAY_BUY")) {
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "物品名称：" + orderInfoOrderList.get(i).getGoodsName());
            intent.putExtra("second", "收货位置：" + orderInfoOrderList.get(i).getAddress() + orderInfoOrderList.get(i).getHouse() + "\n姓名：" + orderInfoOrderList.get(i).getLinkman() + "  手机号：" + orderInfoOrderList.get(i).getPhone());
            intent.putExtra("third", "配送时间：" + orderInfoOrderList.get(i).getReceivingTime());
            intent.putExtra("fourth", "跑腿费用：");
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            intent.putExtra("dis", "描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        } else if (orderInfoOrderList.get(i).getOrderTypeName().equals("水") || orderInfoOrderList.get(i).getOrderTypeName().equals("电")) {
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderInfoOrderList.get(i).getAddress());
            intent.putExtra("second", "时间：" + orderInfoOrderList.get(i).getWorkBegin() + "前完工");
            // Only a materialType of exactly "N" gives the first label; every other value gives
            // the second.
            if (orderInfoOrderList.get(i).getMaterialType().equals("N")) {
                intent.putExtra("third", "类型：不包料");
            } else {
                intent.putExtra("third", "类型：包料");
            }
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            intent.putExtra("dis", "描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        } else if (orderInfoOrderList.get(i).getOrderTypeName().equals("传单") || orderInfoOrderList.get(i).getOrderTypeName().equals("服务员") || orderInfoOrderList.get(i).getOrderTypeName().equals("商演")) {
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderInfoOrderList.get(i).getAddress());
            intent.putExtra("second", "时间：" + orderInfoOrderList.get(i).getWorkBegin() + "前完工");
            intent.putExtra("third", "类型：兼职");
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            intent.putExtra("dis", "描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        } else if (orderInfoOrderList.get(i).getOrderTypeName().equals("清洗家电") || orderInfoOrderList.get(i).getOrderTypeName().equals("打扫卫生")) {
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderInfoOrderList.get(i).getAddress());
            intent.putExtra("second", "时间：" + orderInfoOrderList.get(i).getWorkBegin() + "前完工");
            intent.putExtra("third", "类型：保洁");
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            intent.putExtra("dis", "描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        } else if (orderInfoOrderList.get(i).getOrderTypeName().equals("木工") || orderInfoOrderList.get(i).getOrderTypeName().equals("电工") || orderInfoOrderList.get(i).getOrderTypeName().equals("瓦工") || orderInfoOrderList.get(i).getOrderTypeName().equals("搬运工") || orderInfoOrderList.get(i).getOrderTypeName().equals("清理工") || orderInfoOrderList.get(i).getOrderTypeName().equals("小工") || orderInfoOrderList.get(i).getOrderTypeName().equals("水工")) {
            intent.putExtra("zero", orderInfoOrderList.get(i).getOrderTypeName());
            intent.putExtra("first", "位置：" + orderInfoOrderList.get(i).getAddress());
            intent.putExtra("second", "时间：" + orderInfoOrderList.get(i).getWorkBegin() + "前完工");
            // Only a skillGrade of exactly "Z" gives the first label; every other grade gives the
            // second.
            if (orderInfoOrderList.get(i).getSkillGrade().equals("Z")) {
                intent.putExtra("third", "类型：壮工");
            } else {
                intent.putExtra("third", "类型：技工");
            }
            intent.putExtra("fourth", "日薪：");
            intent.putExtra("sum",orderInfoOrderList.get(i).getWorkerSalary() + "");
            intent.putExtra("dis", "描述："+(TextUtils.isEmpty(orderInfoOrderList.get(i).getDescribeText())?"":orderInfoOrderList.get(i).getDescribeText()));
        }
        // Request code 101 is the one onActivityResult checks, so a RESULT_OK return from this
        // screen reloads the current tab.
        startActivityForResult(intent, 101);
    }
}
