/*
 * Shows points-shop goods as rows with a picture, name, description and points price. The list
 * passed in is kept by reference and read on every bind. Two controls per row, the ll_more area
 * and the tv_duihuan text, both go to one ClickInterface with the row's position. The receiver
 * tells them apart by the view passed in.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.CodeMarket;

import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MyViewHolder> {
    /**
     * Kept by reference. getItemCount calls size on it, so it must not be null.
     */
    private List<CodeMarket> mDatas;

    private ClickInterface clickInterface;

    private Context mContext;
    private LayoutInflater inflater;
    private Bitmap bitmap;

    public MarketAdapter(Context context, List<CodeMarket> data) {
        this.mContext = context;
        this.mDatas = data;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (mDatas != null) {
            holder.goodsName.setText(mDatas.get(position).getName());
            // Only the first headImg entry is shown. With a null or empty list no load happens,
            // and the ImageView keeps whatever it showed before.
            if (mDatas.get(position).getHeadImg() != null && !mDatas.get(position).getHeadImg().isEmpty()) {
                Utils.makePictures(mDatas.get(position).getHeadImg().get(0).getFileUrl(), holder.im_shangpinurl);
            }
            holder.tv_goodMessgae.setText(mDatas.get(position).getExplainText());
            // The points value is printed as a number followed by 积分, so 150 becomes 150积分.
            holder.tv_codes.setText(String.valueOf(mDatas.get(position).getIntegral()) + "积分");

            // Both click targets share one callback and the position the row was bound at. A tap
            // made before setOnclick is dropped.
            holder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        clickInterface.onItemClick(v, position);
                    }
                }
            });
            holder.tv_duihuan.setOnClickListener(new View.OnClickListener() {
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
        return mDatas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_market, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same row.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView im_shangpinurl;
        private TextView goodsName;
        private TextView tv_goodMessgae;
        private TextView tv_codes;
        private LinearLayout ll_more;
        private TextView tv_duihuan;

        public MyViewHolder(View view) {
            super(view);
            im_shangpinurl = (ImageView) view.findViewById(R.id.im_shangpinurl);
            goodsName = (TextView) view.findViewById(R.id.goodsName);
            tv_goodMessgae = (TextView) view.findViewById(R.id.tv_goodMessgae);
            tv_codes = (TextView) view.findViewById(R.id.tv_codes);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            tv_duihuan = (TextView) view.findViewById(R.id.tv_duihuan);
        }
    }

    /**
     * Callback for taps on ll_more or tv_duihuan, given the tapped view and the row's position.
     */
    public interface ClickInterface {
        public void onItemClick(View view, int position);
    }
}
