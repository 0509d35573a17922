/*
 * Shows history records in a ListView, one row per record with the paid percentage and its date,
 * and reuses recycled rows through a ViewHolder tag.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.HistoryModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Public, and replaced without copying by the constructor's list; getCount reads it, so it
     * must be non-null.
     */
    public List<HistoryModel> datas = new ArrayList<>();

    public LayoutInflater inflater;
    public Context context;

    public class ViewHolder {
        TextView tv_shifu, tv_date;
    }

    public HistoryAdapter(Context context,List<HistoryModel> datas) {
        this.context = context;
        this.datas=datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null){
            holder = new ViewHolder();
            // With a null parent the layout root's own layout params are not applied.
            view = inflater.inflate(R.layout.item_his, null);
            holder.tv_date = view.findViewById(R.id.tv_date);
            holder.tv_shifu = view.findViewById(R.id.tv_shifu);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        Double percentage = datas.get(position).getPercentage();
        // The percent format multiplies by 100 and shows no fraction digits by default, so 0.85
        // shows as "实付：85%"; separators follow the device locale.
        String per = NumberFormat.getPercentInstance().format(percentage);   //返回带%的百分数。
        holder.tv_shifu.setText("实付：" + per);
        holder.tv_date.setText("日期：" + datas.get(position).getForDate());
        return view;
    }

}
