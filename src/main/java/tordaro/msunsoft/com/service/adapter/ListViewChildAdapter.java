/*
 * Binds one skill group's items into a grid on the "my skills" screen, each cell holding the skill
 * name and a cancel icon. Only items the user has (isHave "Y") show their name and take name taps,
 * while the cancel icon takes taps for every item. Both kinds of tap go to the single
 * ClickInterface with the position at bind time. The receiver tells them apart by the view's id.
 */
package tordaro.msunsoft.com.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.GroupVal;

import java.util.ArrayList;

/**
 * 我的技能  底下的那个list
 */
public class ListViewChildAdapter extends RecyclerView.Adapter<ListViewChildAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Kept by reference: the owning adapter removes items from this same list, then notifies.
     */
    private ArrayList<GroupVal> mdatas;
    private int mCurrentItem = 0;//当前点击的item
    private boolean isClick = false;
    private ClickInterface clickInterface;
    private int fatherPosition;

    /**
     * Receives the tapped view and the item's position within this group.
     */
    public interface ClickInterface {
        public void onItemClick(View view, int position);
    }

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public ListViewChildAdapter(Context mContext, ArrayList<GroupVal> data) {
        this.mContext = mContext;
        this.mdatas = data;
        inflater = LayoutInflater.from(mContext);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, final int position) {
        if (mdatas.size() != 0) {
            // The name and its click listener are set only when isHave is "Y"; otherwise a
            // recycled holder's are cleared. getIsHave must not return null here, or equals throws.
            if (mdatas.get(position).getIsHave().equals("Y")) {
                viewHolder.text.setText(mdatas.get(position).getName());
                viewHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickInterface != null) {
                            // Passes the TextView itself, whose id is R.id.groupType.
                            clickInterface.onItemClick(v, position);
                        }
                    }
                });
            } else {
                viewHolder.text.setText("");
                viewHolder.text.setOnClickListener(null);
            }
            // The cancel icon is wired for every item, whatever isHave says. It passes the icon
            // view, so a receiver checking for R.id.im_cancel acts on it.
            viewHolder.im_cancel.setOnClickListener(new View.OnClickListener() {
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
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // does the attaching.
        View view = inflater.inflate(R.layout.item_view_skill, viewGroup, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView im_cancel;

        /**
         * item_view_skill must contain both groupType and im_cancel, since binding uses both.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.groupType);
            im_cancel = (ImageView) itemView.findViewById(R.id.im_cancel);
        }
    }


    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    //移除该技能
    public void removeSkill() {

    }
}
