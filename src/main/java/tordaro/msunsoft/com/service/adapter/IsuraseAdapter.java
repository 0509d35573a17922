/*
 * Shows insurance orders as rows with the holder's avatar, name, order code, insurance type,
 * description and coverage period. The list given to the constructor is kept by reference, so when
 * the caller changes it, the caller must also notify the adapter. Every row is bound straight from
 * the MyIns at its position, and the avatar is loaded with Glide as a circle.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.model.MyIns;

import java.util.List;

public class IsuraseAdapter extends RecyclerView.Adapter<IsuraseAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied. getItemCount calls size on it, so it has to be non-null
     * whenever the RecyclerView asks for the count.
     */
    private List<MyIns> mDatas;
    private ClickInterface clickInterface;
    private Context mContext;
    private LayoutInflater inflater;

    public IsuraseAdapter(Context context, List<MyIns> data) {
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
            holder.tv_name.setText(mDatas.get(position).getUserName());
            holder.tv_cord.setText("订单编号：" + mDatas.get(position).getOrderCode());
            holder.tv_type.setText("保险类型：" + mDatas.get(position).getInsuranceName());
            holder.tv_content.setText("保险描述：" + mDatas.get(position).getInsuranceExplainStr());
            // Start and end timestamps are both formatted by DateFormatUtils.long2Str with false
            // as the second argument, then joined with a dash into 保险时间：begin—end.
            String begintime = DateFormatUtils.long2Str(mDatas.get(position).getInsuranceDateBegin(), false);
            String endtime = DateFormatUtils.long2Str(mDatas.get(position).getInsuranceDateEnd(), false);
            holder.tv_time.setText("保险时间：" + begintime + "—" + endtime);

            // Crops the avatar to a circle and keeps no disk cache while still allowing the memory
            // cache. The touxiang drawable shows while the request is loading.
            RequestOptions option = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.touxiang);
            // Glide.with(mContext) ties the load to the lifecycle of mContext.
            Glide.with(mContext).load(mDatas.get(position).getUserAvatar())
                    .apply(option)
                    .into(holder.im_head);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_isurase, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Returning the position gives every row its own view type. A holder is then reused only for
     * the same position, and onCreateViewHolder runs once for each distinct position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views at creation, so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView im_head;
        private TextView tv_name;
        private TextView tv_cord;
        private TextView tv_type;
        private TextView tv_content;
        private TextView tv_time;
        private LinearLayout ll_more;

        public MyViewHolder(View view) {
            super(view);
            im_head = (ImageView) view.findViewById(R.id.im_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_cord = (TextView) view.findViewById(R.id.tv_cord);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Callback for a tap on a row, given the tapped view and the row's position.
     */
    public interface ClickInterface {
        public void onItemClick(View view, int position);
    }
}
