/*
 * Shows face check-in records as rows with a round avatar, the ID-card name and the record time,
 * and reports row taps to an optional ConstmOnItemOnclickListener. onReference replaces the
 * adapter's own copy of the records and redraws the list. onBindViewHolder loads each avatar with
 * Glide and binds the two text fields.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import tordaro.msunsoft.com.service.Interface.ConstmOnItemOnclickListener;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.FaceTimeBean;

import java.util.ArrayList;

public class FaceMessageAdapter extends RecyclerView.Adapter<FaceMessageAdapter.ViewHolder> {
    /**
     * Owned by the adapter; onReference copies into it, so later changes to the caller's list
     * reach the rows only through another onReference call.
     */
    private ArrayList<FaceTimeBean> mList = new ArrayList<FaceTimeBean>();
    private Context mContext;
    private ConstmOnItemOnclickListener mOnclickListener ;


    public FaceMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list clears all rows instead of failing; in both cases notifyDataSetChanged redraws
     * the whole list.
     */
    public void onReference(ArrayList<FaceTimeBean> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        } else {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.xml_item_face_message_list, parent, false);
        return new ViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Avatars are circle-cropped, never written to Glide's disk cache but kept in its memory
        // cache, and show the touxiang drawable until loaded.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).placeholder(R.drawable.touxiang);
        Glide.with(mContext).load(mList.get(position).getFace_img()).apply(options).into(holder.image_head);
        holder.tv_user_name.setText(mList.get(position).getIdcard_name());
        holder.tv_verify_time.setText(mList.get(position).getRecordTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Rows of a list without a listener (one person's check-ins) do nothing. The last
               // three arguments are always 0, 0 and "".
               if (mOnclickListener != null) mOnclickListener.clickItem(holder.itemView, position,0,0,"");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list.
        return mList!=null&&mList.size()>0?mList.size():0;
    }

    /**
     * May be set after rows are bound, since the click handler reads this field at tap time.
     */
    public void setOnItemClickListener(ConstmOnItemOnclickListener onItemClickListener){
        mOnclickListener = onItemClickListener ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_head ;
        TextView tv_user_name ;
        TextView tv_verify_time ;

        public ViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_verify_time = itemView.findViewById(R.id.tv_verify_time);
        }
    }
}
