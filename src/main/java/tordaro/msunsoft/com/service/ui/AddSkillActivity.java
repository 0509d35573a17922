/*
 * Loads the skill groups a user can add, shows them in a list, and posts the selected skill codes
 * back to the server. getskill fetches the groups, parses each one into an AddskillModel, marks
 * every entry "out" and stores them in the shared GlobalVar.addskillModelArrayList. It then
 * signals the handler to refresh the ListView. The adapter wraps that same shared list, so later
 * changes only need notifyDataSetChanged. commitSkillMethod gathers the codes of entries tagged
 * "in", sends them, and closes the screen once the server reports success.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.common.util.log.LogUtil;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.ListSkillAdapter;
import tordaro.msunsoft.com.service.model.AddskillModel;
import tordaro.msunsoft.com.service.model.GroupVal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSkillActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView iv_bill_back;
    private ListView rv_skill;
    private TextView tv_sure_change;
    private ListSkillAdapter listSkillAdapter;

    /**
     * Rebuilt on every submit from the shared list; it holds only codes whose tag is "in".
     */
    private ArrayList<String> skillnamelist = new ArrayList<>();
    private String skillcode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addskill);
        context = this;
        // init must run before getskill, because the handler that the request ends in calls
        // setAdapter on rv_skill.
        init();
        getskill();
    }

    /**
     * Created during construction on the main thread, so it processes messages there. This lets
     * the network callback safely refresh the ListView by posting message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first refresh builds the adapter over the shared list; later ones only notify
            // it. setAdapter runs in both cases.
            if (msg.what == 0) {
                if (listSkillAdapter != null) {
                    listSkillAdapter.notifyDataSetChanged();
                } else {
                    listSkillAdapter = new ListSkillAdapter(GlobalVar.addskillModelArrayList, context);
                }
                rv_skill.setAdapter(listSkillAdapter);
            }
        }
    };


    public void init() {
        iv_bill_back = (ImageView) findViewById(R.id.iv_bill_back);
        iv_bill_back.setOnClickListener(this);
        rv_skill = (ListView) findViewById(R.id.rv_skill);
        tv_sure_change = (TextView) findViewById(R.id.tv_sure_change);
        tv_sure_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bill_back:
                this.finish();
                break;
            case R.id.tv_sure_change:
                commitSkillMethod();
                break;
        }
    }

    /**
     * Runs once before the request completes, so the list first shows whatever the shared list
     * already holds, possibly groups from an earlier visit, until the reply clears and refills it.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (listSkillAdapter != null) {
            listSkillAdapter.notifyDataSetChanged();
        } else {
            listSkillAdapter = new ListSkillAdapter(GlobalVar.addskillModelArrayList, context);
        }
        rv_skill.setAdapter(listSkillAdapter);
    }

    /**
     * 得到技能列表
     */
    public void getskill() {
        // The token-authenticated GET goes through Utils.getTokenresult, which calls back into the
        // anonymous HttpCallBack below.
        String url = GlobalVar.httpUrl + "order/orderTypeCode/role";
        Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("errors", s);
                if (s != null) {
                    // The shared list is cleared before parsing. A reply with success false, or a
                    // JSONException, leaves it empty; the refresh message goes out either way.
                    GlobalVar.addskillModelArrayList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // Each element gets a Gson with Utils.StringConverter registered
                                // for String values, so every String field is read through that
                                // converter.
                                GsonBuilder gb = new GsonBuilder();
                                gb.registerTypeAdapter(String.class, new Utils.StringConverter());
                                Gson gson = gb.create();
                                // A JsonSyntaxException skips only this element; the groups before
                                // and after it are still added.
                                try {
                                    AddskillModel skillGroup = gson.fromJson(json.toString(), new TypeToken<AddskillModel>() {
                                    }.getType());
                                    // Every entry starts as "out". commitSkillMethod sends only
                                    // entries tagged "in", so an entry is left out of the submit
                                    // until its tag is changed.
                                    for (int j = 0; j < skillGroup.getGroupVal().size(); j++) {
                                        skillGroup.getGroupVal().get(j).setTags("out");
                                    }
                                    GlobalVar.addskillModelArrayList.add(skillGroup);
                                } catch (JsonSyntaxException e) {
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent whatever the reply, since the list was cleared; message 0 is the only
                    // one the handler acts on.
                    handler.sendEmptyMessage(0);

                }
            }

            // A failed request changes neither the shared list nor the view.
            @Override
            public void onFailure(HttpException e, String msg) {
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

    /**
     * 上传技能数据
     */
    public void commitSkillMethod() {
        // Cleared first so that tapping submit again does not send codes twice.
        skillnamelist.clear();
        for (int i = 0; i < GlobalVar.addskillModelArrayList.size(); i++) {
            for (int j = 0; j < GlobalVar.addskillModelArrayList.get(i).groupVal.size(); j++) {
                // The constant sits on the left so that an entry with a null tag is skipped
                // instead of throwing. For example, with tags out, in, null, only the second
                // entry's code is collected.
                if ("in".equals(GlobalVar.addskillModelArrayList.get(i).groupVal.get(j).getTags())) {
                    skillnamelist.add(GlobalVar.addskillModelArrayList.get(i).groupVal.get(j).getCode());
                }
            }
        }

        String url = GlobalVar.httpUrl + "order/userSkill/add";
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the request still goes out, with an empty JSON object.
            jsonObject.put("skillCode", Utils.listToString(skillnamelist));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.postTokenResult(context, url, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.e("errors", msg);
            }

            @Override
            public void onSuccess(String s) {
                Log.e("errors", s);
                if (s != null) {
                    try {
                        boolean success = new JSONObject(s).getBoolean("success");
                        // The screen closes only when success is true. A false result leaves it
                        // open with no message, and a reply without a boolean "success" key is
                        // logged through the JSONException catch.
                        if (success) {
                            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                            AddSkillActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

}
