/*
 * Binds system messages to a list view, one row per message. Each position maps straight to the
 * same index of the caller's list. getView fills the item_message row's three text views from that
 * message.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.MesaageModel;

import java.util.List;

/**
 * System messages, one row each: title, time and content. The caller's list is kept by reference.
 */
public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MesaageModel> mDatas;

    public MessageListAdapter(Context context, List<MesaageModel> data) {
        this.context = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read with no check.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place and not the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. A recycled row gets all three texts
        // overwritten below, so no earlier message shows through.
        if (convertView == null) {
            // Passing parent with false applies the layout's own size params without attaching the
            // row, which the list view does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        MesaageModel model = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(model.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(model.getContent());
        return convertView;
    }
}
