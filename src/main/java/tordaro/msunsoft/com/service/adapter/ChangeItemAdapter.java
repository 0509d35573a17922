package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

import java.util.ArrayList;

/**
 * Choices of a popup list (a year, month or day); the row at lastPosition is shown picked, -1
 * picks none.
 */
public class ChangeItemAdapter extends BaseAdapter {
    public int lastPosition = -1;
    private Context mContext;
    private ArrayList<String> mList = new ArrayList<>();

    public ChangeItemAdapter(Context context) {
        mContext = context;
    }

    /** Shows a copy of the given choices. */
    public void onReference(ArrayList<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /** Marks the row at position as picked. */
    public void changeState(int position) {
        lastPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_face_change, parent, false);
        }
        TextView text = (TextView) convertView;
        text.setText(mList.get(position));
        text.setTextColor(mContext.getResources().getColor(position == lastPosition ? R.color.orange_more : R.color.black));
        return convertView;
    }
}
