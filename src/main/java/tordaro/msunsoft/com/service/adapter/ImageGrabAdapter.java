/*
 * Backs a RecyclerView of picture and video thumbnails built from PictureFile items. The owner
 * fills it through onReference, which replaces the adapter's own list and redraws, and registers a
 * ConstmOnItemOnclickListener that row taps are forwarded to. Each bound row picks its thumbnail
 * source and play-icon visibility from businessFlag. The same flag decides the type code sent on a
 * tap.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tordaro.msunsoft.com.service.Interface.ConstmOnItemOnclickListener;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.PictureFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件实体适配器
 */
public class ImageGrabAdapter extends RecyclerView.Adapter<ImageGrabAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter's own list: onReference copies the caller's items into it, so later changes to
     * the caller's list are not seen until onReference runs again.
     */
    private List<PictureFile> mList = new ArrayList<>();
    private ConstmOnItemOnclickListener mOnItemOnclickListener;

    public ImageGrabAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces every item and redraws. Null acts like an empty list, so onReference(null) leaves
     * getItemCount at 0.
     */
    public void onReference(List<PictureFile> valueList) {
        if (valueList != null) {
            mList.clear();
            mList.addAll(valueList);
            notifyDataSetChanged();
        } else {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xml_item_bill_order_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A "video" item shows the play overlay and loads its image from remarks, not fileUrl. Any
        // other flag, null included, uses fileUrl and hides the overlay, which also resets a
        // recycled holder that last showed a video.
        if (TextUtils.equals("video", mList.get(position).getBusinessFlag())) {
            holder.image_play.setVisibility(View.VISIBLE);
            Utils.makePictures(mList.get(position).getRemarks(), holder.image);
        } else {
            holder.image_play.setVisibility(View.GONE);
            Utils.makePictures(mList.get(position).getFileUrl(), holder.image);
        }

        // The listener has to be set before a row is tapped. The fourth argument is 0 for video
        // and 1 otherwise. Both cases pass fileUrl, not remarks, along with the play-icon view and
        // the position the row was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断其是否为视频
                if (TextUtils.equals("video", mList.get(position).getBusinessFlag())) {
                    mOnItemOnclickListener.clickItem(holder.image_play, position, 0, 0, mList.get(position).getFileUrl());
                } else {
                    //判断是否为图片
                    mOnItemOnclickListener.clickItem(holder.image_play, position, 0, 1, mList.get(position).getFileUrl());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_play;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image_play = (ImageView) itemView.findViewById(R.id.image_play);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public void setOnItemOnclickListener(ConstmOnItemOnclickListener onItemOnclickListener) {
        mOnItemOnclickListener = onItemOnclickListener;
    }
}
