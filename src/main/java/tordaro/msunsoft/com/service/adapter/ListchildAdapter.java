/*
 * Fills a two-column skill grid with one group's GroupVal items, one tappable label per item. A
 * label is highlighted when its item is marked "in" or owned. Each tap is passed with its
 * bind-time index to the ClickInterface set by the owning list adapter, which pairs it with its
 * own group index. The group's list is kept by reference and only read here.
 */
package tordaro.msunsoft.com.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.GroupVal;

import java.util.ArrayList;

/**
 * 子适配器 实现RecyclerView布局
 */
public class ListchildAdapter extends RecyclerView.Adapter<ListchildAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The group's own list object, which this adapter reads but never changes.
     */
    private ArrayList<GroupVal> mdatas;
    private int mCurrentItem = 0;//当前点击的item
    private boolean isClick = false;

    /**
     * Null until setOnclick is called; taps made before then are dropped.
     */
    private ClickInterface clickInterface;

    private int fatherPosition;

    /**
     * Receives the tapped label and the item's index within this group.
     */
    public interface ClickInterface {
        public void onItemClick(View view, int position);
    }

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }


    public ListchildAdapter(Context mContext, ArrayList<GroupVal> data) {
        this.mContext = mContext;
        this.mdatas = data;
        inflater = LayoutInflater.from(mContext);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, final int position) {
        if (mdatas.size() != 0) {
            viewHolder.text.setText(mdatas.get(position).getName());
            // An item is highlighted when tags is "in" or isHave is "Y"; both apply the same
            // colour and background. tags goes through equals, so a null tags throws. isHave goes
            // through TextUtils.equals, so null is just not a match. A recycled holder first gets
            // item_skills' plain colour and background back.
            viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.gray_shen));
            viewHolder.text.setBackgroundColor(mContext.getResources().getColor(R.color.shenhui_lift));
            if (mdatas.get(position).getTags().equals("in")) {
                viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.orange_more));
                viewHolder.text.setBackground(mContext.getResources().getDrawable(R.drawable.bg_type));
            }
            if (TextUtils.equals("Y", mdatas.get(position).getIsHave())) {
                viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.orange_more));
                viewHolder.text.setBackground(mContext.getResources().getDrawable(R.drawable.bg_type));
            }
            // Every label takes taps, highlighted or not. The callback gets the TextView and the
            // position at bind time, so the grid must be rebound after the list changes for
            // indexes to stay right.
            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        clickInterface.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // item_skills must contain a groupType view, the only one the holder reads.
        View view = inflater.inflate(R.layout.item_skills, viewGroup, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public MyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.groupType);
        }
    }


    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

}
