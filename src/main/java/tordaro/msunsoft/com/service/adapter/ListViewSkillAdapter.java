/*
 * Lists the user's skill groups in a ListView, each row a group name above a two-column grid built
 * by ListViewChildAdapter. A tap on a cell's cancel icon sends that skill's code to the remove
 * endpoint through Utils.postTokenResult. When the reply parses with success true, the item is
 * removed from the group's list and both the grid and the activity's listSkillAdapter are told to
 * redraw. getView then rebuilds the grid from the shortened list. The ViewSkillActivity is held so
 * that adapter can be reached.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.AddskillModel;
import tordaro.msunsoft.com.service.model.GroupVal;
import tordaro.msunsoft.com.service.ui.ViewSkillActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的技能
 */
public class ListViewSkillAdapter extends BaseAdapter {
    public Context context;
    /**
     * Used only to reach activity.listSkillAdapter after a removal succeeds.
     */
    private ViewSkillActivity activity;
    /**
     * Replaced by the constructor's list and held by reference, so removals below change the
     * caller's data as well.
     */
    public ArrayList<AddskillModel> mdatas = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Overwritten on each getView call, so it holds the child adapter of the row bound last.
     */
    private ListViewChildAdapter listchildAdapter;

    public ListViewSkillAdapter(ArrayList<AddskillModel> data, Context context, ViewSkillActivity activity) {
        this.mdatas = data;
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        RecyclerView skill_list;
        TextView groupName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //这里使用到了ViewHold,这是为了避免ListView的卡顿
        ViewHolder holder;
        if (convertView == null) {
            // No parent is given, so the XML root's layout_ attributes are dropped.
            convertView = inflater.inflate(R.layout.item_skill, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            holder.skill_list = (RecyclerView) convertView.findViewById(R.id.skill_list);
            // Tagging the holder lets a recycled row skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.groupName.setText(mdatas.get(position).groupName);//加载数据显示
        /**创建RecyclerView Adapter并将数据传入*/
        listchildAdapter = new ListViewChildAdapter(context, mdatas.get(position).getGroupVal());
        // A fresh child adapter is bound on every getView, so after the outer notify each row's
        // grid is rebuilt from the current list.
        holder.skill_list.setAdapter(listchildAdapter);
        /**创建layoutManager 设置显示格式为两列Grid的格式显示*/
        GridLayoutManager mgr = new GridLayoutManager(context, 2);
        holder.skill_list.setLayoutManager(mgr);

        listchildAdapter.setOnclick(new ListViewChildAdapter.ClickInterface() {
            @Override
            public void onItemClick(View view, final int childPosition) {
                // Only the cancel icon starts a removal. Name taps, which pass the groupType view,
                // are ignored here.
                if (view.getId() == R.id.im_cancel) {
                    // The body is a JSON object with a single field: for a skill code of A1 it is
                    // {"skillCode":"A1"}.
                    String url = GlobalVar.httpUrl + "order/userSkill/remove";
                    JSONObject json = new JSONObject();
                    try {
                        json.put("skillCode", mdatas.get(position).getGroupVal().get(childPosition).getCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.postTokenResult(context, url, json.toString(), new HttpInterFace.HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            //删除成功后刷新页面
                            Log.e("remove", "" + result);
                            // A null reply is ignored. If the reply has no boolean success field,
                            // getBoolean throws, the exception is printed and the list stays as it
                            // was.
                            if (result != null) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (object.getBoolean("success")) {
                                        // childPosition is the index captured when the row was bound.
                                        // Removing it shifts later items down by one, so the grid
                                        // and the outer list are both notified after the removal.
                                        mdatas.get(position).getGroupVal().remove(childPosition);
                                        listchildAdapter.notifyDataSetChanged();
                                        activity.listSkillAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Failure, cancel, progress and start are not handled, so a failed request
                        // leaves the grid unchanged and shows the user nothing.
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
            }
        });

        return convertView;
    }
}
