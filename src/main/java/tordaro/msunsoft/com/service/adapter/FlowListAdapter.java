/*
 * Shows account flow records in a ListView, each with a title and signed amount chosen by trade
 * type code, plus the creation date. Tapping a row's ll_flow area opens FlowMessageActivity with
 * the record's fields. getView reuses the recycled row and its ViewHolder tag, rebinds every field
 * and sets a fresh click listener. A recycled row therefore never keeps the previous record's text
 * or target.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.FlowDetails;
import tordaro.msunsoft.com.service.ui.FlowMessageActivity;

import java.util.List;

public class FlowListAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; getCount and getView read it directly, so it must be
     * non-null.
     */
    protected List<FlowDetails> list;
    protected LayoutInflater inflater;
    protected Context context;

    public FlowListAdapter(Context context, List<FlowDetails> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stored as the row's tag so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView tv_salary, tv_title, tv_time;
        LinearLayout ll_flow;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView hands over no recycled view; with a null parent
        // the layout root's own layout params are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flow, null);
            holder = new ViewHolder();
            holder.tv_salary = convertView.findViewById(R.id.tv_salary);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.ll_flow = convertView.findViewById(R.id.ll_flow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Codes 01, 03, 05, 06 and 08 show "+", and codes 02, 04 and 07 show "-". Any other code
        // shows no title and the amount unsigned.
        // getTradeType must be non-null.
        if (list.get(position).getTradeType().equals("01")) {//支付
            holder.tv_title.setText("订单支付");
            //+或-
            holder.tv_salary.setText("+" + String.valueOf(list.get(position).getTotalAmount()));
         }else if (list.get(position).getTradeType().equals("02")){
            holder.tv_title.setText("提现");
            //+或-
            holder.tv_salary.setText("-" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("03")){
            holder.tv_title.setText("退款");
            //+或-
            holder.tv_salary.setText("+" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("04")){
            holder.tv_title.setText("结算付费");
            //+或-
            holder.tv_salary.setText("-" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("05")){
            holder.tv_title.setText("结算收款");
            //+或-
            holder.tv_salary.setText("+" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("06")){
            holder.tv_title.setText("余额充值");
            //+或-
            holder.tv_salary.setText("+" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("07")){
            holder.tv_title.setText("扫码付款");
            //+或-
            holder.tv_salary.setText("-" + String.valueOf(list.get(position).getTotalAmount()));
        }else if (list.get(position).getTradeType().equals("08")){
            holder.tv_title.setText("扫码收款");
            //+或-
            holder.tv_salary.setText("+" + String.valueOf(list.get(position).getTotalAmount()));
        }else{
            // Clearing the title keeps a recycled row from showing the previous record's title.
            holder.tv_title.setText("");
            holder.tv_salary.setText(String.valueOf(list.get(position).getTotalAmount()));
        }

        // Set on every bind so the captured position always matches the record now shown in this
        // row.
        holder.ll_flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FlowMessageActivity.class);
                // The record's id goes out under the "UserAccNo" key, and "num" carries the raw
                // amount without the sign shown in the list.
                intent.putExtra("UserAccNo", list.get(position).getId());
                intent.putExtra("OutOrderNo", list.get(position).getOutOrderNo());
                intent.putExtra("type", list.get(position).getTradeType());
                intent.putExtra("num", list.get(position).getTotalAmount());
                intent.putExtra("time", list.get(position).getCreateTime());
                context.startActivity(intent);
            }
        });
        // The creation time must be at least ten characters long.
        holder.tv_time.setText(list.get(position).getCreateTime().substring(0,10));  //取前十位，即日期部分
        return convertView;
    }
}
