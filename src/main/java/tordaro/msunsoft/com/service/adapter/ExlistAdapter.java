/*
 * Shows a list of MyMarket records as rows with time, goods name, quantity, total and an optional
 * image. Tapping a row's ll_message area opens DingdanMessageActivity with that record's fields.
 * onCreateViewHolder inflates item_exlist into a MyViewHolder that caches the row's views, and
 * onBindViewHolder fills them from mDatas at the given position. The list is stored without
 * copying, so changes the caller makes to it appear once the adapter is notified.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.MyMarket;
import tordaro.msunsoft.com.service.ui.DingdanMessageActivity;

import java.util.List;

public class ExlistAdapter extends RecyclerView.Adapter<ExlistAdapter.MyViewHolder> {
    /**
     * Caller's list, held by reference; getItemCount reads its size directly, so it must be
     * non-null.
     */
    private List<MyMarket> mDatas;
    private ExlistAdapter.ClickInterface clickInterface;
    private Context mContext;
    private LayoutInflater inflater;

    public ExlistAdapter(Context mContext, List<MyMarket> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(ExlistAdapter.ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (mDatas != null) {
            holder.ex_time.setText(mDatas.get(position).getCreateTime());
            holder.ex_goodsName.setText(mDatas.get(position).getGoodsname());
            String number = String.valueOf(mDatas.get(position).getGoodsNumber());
            // Only the text before the first '.' is kept, so a goods number whose text is "3.0"
            // shows as "x3"; the text must contain a '.', as String.valueOf of a double always
            // does.
            holder.ex_amount.setText("x"+number.substring(0,number.indexOf(".")));
            String heji = String.valueOf(mDatas.get(position).getIntegralSum());
            // The total gets the same cut with no rounding: "120.0" and "120.9" both show as
            // "120".
            holder.ex_heji_amount.setText(heji.substring(0,heji.indexOf(".")));
            // The image is loaded only when the record has a non-empty head URL.
            if (!TextUtils.isEmpty(mDatas.get(position).getHeadurl())){
                Utils.makePictures(mDatas.get(position).getHeadurl(), holder.ex_headurl);
            }
            // The listener is set again on every bind and reads mDatas at the bound position only
            // when tapped, so the opened screen gets the list's current item at that index.
            holder.ll_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DingdanMessageActivity.class);
                    intent.putExtra("name", mDatas.get(position).getLinkman());
                    intent.putExtra("phone", mDatas.get(position).getPhone());
                    intent.putExtra("address", mDatas.get(position).getAddress());
                    intent.putExtra("headurl", mDatas.get(position).getHeadurl());
                    intent.putExtra("channel",mDatas.get(position).getChannel());
                    intent.putExtra("goodsname",mDatas.get(position).getGoodsname());
                    intent.putExtra("number",mDatas.get(position).getGoodsNumber());
                    // Both "zonge" and "shijizhifu" carry the same integral sum.
                    intent.putExtra("zonge",mDatas.get(position).getIntegralSum());
                    intent.putExtra("shijizhifu",mDatas.get(position).getIntegralSum());
                    intent.putExtra("dingdanqudao",mDatas.get(position).getModifyBy());
                    intent.putExtra("dingdancode",mDatas.get(position).getCode());
                    intent.putExtra("time",mDatas.get(position).getCreateTime());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_exlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder built for one row is only reused for
        // that same row.
        return position;
    }

    public interface ClickInterface {
        void onItemClick(View view, int postion);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView ex_time, ex_goodsName, ex_codes,ex_amount,ex_heji_amount;
        private ImageView ex_headurl;
        private LinearLayout ll_message;
        public MyViewHolder(View view) {
            super(view);
            ex_time = view.findViewById(R.id.ex_time);
            ex_goodsName = view.findViewById(R.id.ex_goodsName);
            ex_codes = view.findViewById(R.id.ex_codes);
            ex_headurl = view.findViewById(R.id.ex_headurl);
            ex_amount = view.findViewById(R.id.ex_amount);
            ex_heji_amount = view.findViewById(R.id.ex_heji_amount);
            ll_message = view.findViewById(R.id.ll_message);
        }
    }
}
