/*
 * Fetches skill groups from the order-type role endpoint and lists the ones that still have
 * entries after filtering. The callback clears the shared list and turns each array element into
 * an AddskillModel with Gson. It drops group values whose isHave is "N" and keeps a model only if
 * some value remains. It then sends message 0 to the handler, which builds the adapter the first
 * time and afterwards only notifies it.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.ListViewSkillAdapter;
import tordaro.msunsoft.com.service.model.AddskillModel;
import tordaro.msunsoft.com.service.model.GroupVal;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSkillActivity extends BaseActivity {


    private ImageView iv_back;
    private ListView rv_skill;
    private Context context;
    /**
     * Filled only inside the network callback and handed to the adapter when the adapter is first
     * created.
     */
    private ArrayList<AddskillModel> addskillModelArrayList = new ArrayList<>();
    public ListViewSkillAdapter listSkillAdapter;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The adapter is built once from the list; later loads only notify it, and
                // setAdapter runs again either way.
                if (listSkillAdapter != null) {
                    listSkillAdapter.notifyDataSetChanged();
                } else {
                    listSkillAdapter = new ListViewSkillAdapter(addskillModelArrayList, ViewSkillActivity.this.context, ViewSkillActivity.this);
                }
                rv_skill.setAdapter(listSkillAdapter);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewskill);
        context = this;
        rv_skill = findViewById(R.id.rv_skill);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSkillActivity.this.finish();
            }
        });
        getskill();


    }

    public void getskill() {
        String url = GlobalVar.httpUrl + "order/orderTypeCode/role";
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                if (s != null) {
                    // Cleared before parsing, so each load replaces the previous contents instead
                    // of adding to them.
                    addskillModelArrayList.clear();
                    try {

                        JSONObject mObject = new JSONObject(s);
                        if (mObject.getBoolean("success")) {

                            JSONArray array = new JSONArray(mObject.getString("data"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject mObject1 = array.getJSONObject(i);
                                GsonBuilder builder = new GsonBuilder();
                                // Registers the project's String converter for every String field
                                // that Gson reads into the model.
                                builder.registerTypeAdapter(String.class, new Utils.StringConverter());
                                // 针对各种对象的序列化及反序列化
                                Gson gson = builder.create();

                                // An element Gson cannot parse is skipped with no message; the
                                // rest of the array still loads.
                                try {
                                    java.lang.reflect.Type type = new TypeToken<AddskillModel>() {
                                    }.getType();
                                    AddskillModel addskillModel = gson.fromJson(mObject1.toString(), type);
                                    ArrayList<GroupVal> groupVals = addskillModel.getGroupVal();
                                    // Removing through the iterator avoids the
                                    // ConcurrentModificationException that calling remove on the
                                    // list would raise during the loop.
                                    Iterator<GroupVal> iterator = groupVals.iterator();
                                    while (iterator.hasNext()) {
                                        GroupVal orderRoleitemModel = iterator.next();
                                        if (orderRoleitemModel.getIsHave().equals("N")) {
                                            iterator.remove();           //用迭代器删除，遍历时不会出现问题

                                        }
                                    }
                                    // Example: values with isHave Y, N, N leave one entry, so the
                                    // model is kept; values N, N leave none, so the model is
                                    // dropped.
                                    if (addskillModel.getGroupVal().size() != 0) {
                                        addskillModelArrayList.add(addskillModel);
                                    }
                                } catch (JsonSyntaxException e) {
                                }
                            }
                            // Sent once after the whole array is processed, even when no model was
                            // kept, so an empty result is still shown.
                            handler.sendEmptyMessage(0);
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
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            // Network failures are ignored: nothing is shown, and the list keeps its previous
            // contents because it is cleared only on success.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
