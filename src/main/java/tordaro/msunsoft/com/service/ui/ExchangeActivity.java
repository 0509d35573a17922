/*
 * Shows one goods item for redemption with points, lets the user choose a delivery address, and
 * submits the redemption order. init fills the item name, image, per-unit points, quantity and
 * total from the starting intent. Each onResume loads the saved addresses on a background thread;
 * the callback rebuilds orderInfoOrderList and posts message 0 so the handler shows the first
 * address on the main thread. An address picked through GetGoodsAddressActivity (request 306) is
 * stored in orderInfor and replaces the first saved one both on screen and in the order. duihuan
 * posts the goods id, quantity and chosen address, then closes the screen on success.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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
import tordaro.msunsoft.com.service.model.OrderInfor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_query;
    private ImageView iv_name__back;
    private Context context;
    private TextView tv_username;
    private TextView tv_add_address;
    /**
     * Saved addresses from the last load; entry 0 is the default address when none has been
     * picked.
     */
    List<OrderInfor> orderInfoOrderList = new ArrayList<>();
    private LinearLayout ll_address;
    private TextView goodsName;
    private TextView goodscode;
    private ImageView head;
    private TextView jifen;
    private TextView shuliang;
    /**
     * Quantity from the "number" extra, 1 if absent; sent as goodsNumber and multiplied into the
     * total.
     */
    private int num = 1;
    /**
     * Points per unit; multiplied by num for the total shown in jifen.
     */
    private double integral = 100;
    private String sex = "男";
    /**
     * Goods id from the "id" extra, sent as goodsId in the order body.
     */
    private String id = "";
    /**
     * Address returned by the picker; null until the user picks one, and once set it takes
     * priority over orderInfoOrderList.
     */
    private OrderInfor orderInfor;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        context = this;
        init();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so coming back to this screen refreshes the address list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }).start();
    }

    public void init() {
        tv_query = findViewById(R.id.tv_query);
        iv_name__back = findViewById(R.id.iv_name__back);
        iv_name__back.setOnClickListener(this);
        tv_query.setOnClickListener(this);
        tv_username = findViewById(R.id.tv_usernames);
        tv_add_address = findViewById(R.id.tv_add_address);
        ll_address = findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        goodsName = findViewById(R.id.goodsName);
        goodsName.setText(getIntent().getStringExtra("name"));
        goodscode = findViewById(R.id.goodscode);
        // When the extra is missing, the total uses 100 per unit while the per-unit label below
        // falls back to 0.
        integral = getIntent().getDoubleExtra("integral", 100);
        String jif = String.valueOf(getIntent().getDoubleExtra("integral", 0d));
        // Cuts the double's text at the decimal point, e.g. 100.0 becomes "100" and the label
        // reads "100积分".
        goodscode.setText(jif.substring(0, jif.indexOf(".")) + "积分");
        id = getIntent().getStringExtra("id");
        head = findViewById(R.id.head);
        Utils.makePictures(getIntent().getStringExtra("fileUrl"), head);
        jifen = findViewById(R.id.jifen);
        shuliang = findViewById(R.id.shuliang);
        num = getIntent().getIntExtra("number", 1);
        shuliang.setText("x" + String.valueOf(num));
        // Same cut on the total: num 3 times integral 100 gives 300.0, shown as "300积分".
        jifen.setText(String.valueOf(num * integral).substring(0, String.valueOf(num * integral).indexOf(".")) + "积分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query:
                duihuan();
                break;
            case R.id.iv_name__back:
                this.finish();
                break;
            case R.id.ll_address:
                Intent inten = new Intent(context, GetGoodsAddressActivity.class);
                // Request code 306 is the one onActivityResult matches to read the picked address.
                startActivityForResult(inten, 306);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request leaves the current address and orderInfor
        // unchanged.
        if (requestCode == 306 && resultCode == RESULT_OK) {
            if (data != null) {
                // From here on duihuan sends this address instead of the first saved one, and
                // message 0 no longer overwrites the header.
                orderInfor = (OrderInfor) data.getSerializableExtra("orderInfo");
                tv_username.setText(orderInfor.getLinkman() + orderInfor.getPhone());
                tv_add_address.setText(orderInfor.getProvince() + orderInfor.getCity() + orderInfor.getArea() +
                        orderInfor.getAddress());
            }
        }
    }

    /**
     * Gson adapter for String fields: null strings serialize as "", and any JSON primitive read
     * into a String field, such as a number or boolean, comes back as its text.
     */
    public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                context) throws JsonParseException {
            return json.getAsJsonPrimitive().getAsString();
        }
    }


    /**
     * Message 0 shows the first saved address in the header. An empty list, or an address picked
     * here (which the order uses), leaves the text as it was.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (orderInfor == null && orderInfoOrderList != null && orderInfoOrderList.size() > 0) {
                    tv_username.setText(orderInfoOrderList.get(0).getLinkman() + orderInfoOrderList.get(0).getPhone());
                    tv_add_address.setText(orderInfoOrderList.get(0).getProvince() + orderInfoOrderList.get(0).getCity()
                            + orderInfoOrderList.get(0).getArea() + orderInfoOrderList.get(0).getAddress());
                }

            }


        }
    };

    public void initdata() {
        // Posted with an empty body; the response's data array lists the user's addresses.
        final String url = GlobalVar.httpUrl + "common/address/listAddress";
        Utils.postTokenResult(context, url, "", new HttpInterFace.HttpCallBack() {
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
                        // When success is false the list keeps its previous contents, but message
                        // 0 is still sent below.
                        if (objinfo.getBoolean("success")) {
                            String data = objinfo.getString("data");
                            JSONArray userData = new JSONArray(data);
                            // Each reload replaces the addresses an earlier one read.
                            orderInfoOrderList.clear();
                            for (int i = 0; i < userData.length(); i++) {
                                JSONObject jo = userData.getJSONObject(i);
                                GsonBuilder builder = new GsonBuilder();
                                builder.registerTypeAdapter(String.class, new StringConverter());
                                Gson gson = builder.create();
                                // An entry that Gson cannot map is skipped silently, so the list
                                // can be shorter than the response array.
                                try {
                                    OrderInfor order = gson.fromJson(jo.toString(),
                                            new TypeToken<OrderInfor>() {
                                            }.getType());
                                    orderInfoOrderList.add(order);
                                }catch (JsonSyntaxException e){

                                }

                            }
                        }
                        // Hands the display update to the handler so the text views are set on the
                        // main thread.
                        handler.sendEmptyMessage(0);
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


    /**
     * Builds the order body and posts it; no local check stops a submit without any address.
     */
    public void duihuan() {

        final String url = GlobalVar.httpUrl + "order/goodsChange/add";
        JSONObject obj = new JSONObject();
        try {
            obj.put("goodsId", id);
            obj.put("goodsNumber", num);
            // Address priority: the picked address, else the first saved one, else the body
            // carries only goodsId and goodsNumber.
            if (orderInfor!= null) {
                obj.put("province", orderInfor.getProvince());
                obj.put("city", orderInfor.getCity());
                obj.put("area", orderInfor.getArea());
                obj.put("address", orderInfor.getAddress());
                obj.put("house", orderInfor.getHouse());
                obj.put("linkman", orderInfor.getLinkman());
                obj.put("sex", orderInfor.getSex());
                obj.put("phone", orderInfor.getPhone());
            }else if (orderInfoOrderList.size() != 0) {
                obj.put("province", orderInfoOrderList.get(0).getProvince());
                obj.put("city", orderInfoOrderList.get(0).getCity());
                obj.put("area", orderInfoOrderList.get(0).getArea());
                obj.put("address", orderInfoOrderList.get(0).getAddress());
                obj.put("house", orderInfoOrderList.get(0).getHouse());
                obj.put("linkman", orderInfoOrderList.get(0).getLinkman());
                // This branch sends a fixed sex value instead of reading one from the saved entry.
                obj.put("sex", "女");
                obj.put("phone", orderInfoOrderList.get(0).getPhone());
            }
            Log.e("errors",obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(context, url, obj.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                Log.e("errors",result);
                if (result != null) {
                    try {
                        JSONObject objinfo = new JSONObject(result);
                        // On success the user sees a toast and the screen closes; otherwise the
                        // server's msg text is shown and the screen stays.
                        if (objinfo.getBoolean("success")){
                            Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                            ExchangeActivity.this.finish();
                        }else{
                            Toast.makeText(context, objinfo.getString("msg"), Toast.LENGTH_LONG).show();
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

}
