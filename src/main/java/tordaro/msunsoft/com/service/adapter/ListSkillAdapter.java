/*
 * Fills a ListView with skill groups, each row a group name above a two-column RecyclerView grid
 * of that group's GroupVal items. getView reuses the row view and its ViewHolder tag, then builds
 * a fresh ListchildAdapter from the group's list on every call. Taps inside a grid come back
 * through ListchildAdapter.ClickInterface with the child index, and the outer position captured
 * here picks the group. Together the two indexes select the GroupVal whose details are sent to
 * SkillMessageActivity.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.AddskillModel;
import tordaro.msunsoft.com.service.model.GroupVal;
import tordaro.msunsoft.com.service.ui.SkillMessageActivity;

import java.util.ArrayList;

/**
 * 实用ListView+RecycleView
 */

public class ListSkillAdapter extends BaseAdapter {
    public Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference. Count, items and ids all
     * read it.
     */
    public ArrayList<AddskillModel> mdatas = new ArrayList<>();
    protected LayoutInflater inflater;
    private ListchildAdapter listchildAdapter;

    public ListSkillAdapter(ArrayList<AddskillModel> data, Context context) {
        this.mdatas = data;
        this.context = context;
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
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    /**
     * Tag object stored on each row view, holding its two child views.
     */
    public class ViewHolder {
        RecyclerView skill_list;
        TextView groupName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //这里使用到了ViewHold,这是为了避免ListView的卡顿
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_ attributes in the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_skill, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            holder.skill_list = (RecyclerView) convertView.findViewById(R.id.skill_list);
            // Storing the holder as the tag lets a recycled convertView skip the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.groupName.setText(mdatas.get(position).groupName);//加载数据显示
        /**创建RecyclerView Adapter并将数据传入*/
        listchildAdapter = new ListchildAdapter(context, mdatas.get(position).getGroupVal());
        // A new child adapter and layout manager are set on every call, so a recycled row always
        // shows the current group's grid. The field keeps only the adapter built last.
        holder.skill_list.setAdapter(listchildAdapter);
        /**创建layoutManager 设置显示格式为两列Grid的格式显示*/
        GridLayoutManager mgr = new GridLayoutManager(context, 2);
        holder.skill_list.setLayoutManager(mgr);

        listchildAdapter.setOnclick(new ListchildAdapter.ClickInterface() {
            @Override
            public void onItemClick(View view, int childPosition) {
                // Only taps on the groupType text open the detail screen. position is the outer
                // group index and childPosition the index inside that group. isHave is sent as
                // "status" and text as "description".
                if(view.getId()==R.id.groupType) {
                    Intent intent = new Intent(context, SkillMessageActivity.class);
                    intent.putExtra("name", mdatas.get(position).getGroupVal().get(childPosition).getName());
                    intent.putExtra("status", mdatas.get(position).getGroupVal().get(childPosition).getIsHave());
                    intent.putExtra("description", mdatas.get(position).getGroupVal().get(childPosition).getText());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
