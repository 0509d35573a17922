/*
 * Binds each OrderInfor of the caller's list to an item_my_order row: type name, address, worker
 * salary and a state label. The address is fromAddress for WAY_EXPRESS orders and address for
 * every other type. The adapter keeps the list passed in, not a copy, so changes the caller makes
 * to it appear after a notify call. Every tap in a row reports the tapped view and the row
 * position to one listener.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.OrderInfor;

import java.util.List;

/**
 * Lists the worker's own orders. The row, the left button (tv_give) and the right button
 * (tv_item_finish) all report to one ClickInterface; the buttons are labelled by the order's state
 * to match what MyOrderActivity does with each tap.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
    private List<OrderInfor> mDatas;
    /**
     * Set after construction through setOnclick. Taps that arrive while it is null are ignored.
     */
    private ClickInterface clickInterface;
    private LayoutInflater inflater;

    public interface ClickInterface {
        /**
         * The view passed is the one tapped (ll_message, tv_give or tv_item_finish), so the
         * receiver tells the action apart by that view's id.
         */
        void onItemClick(View view, int postion);
    }

    public MyRecyclerAdapter(Context mContext, List<OrderInfor> mDatas) {
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each row needs a non-null state and order type, because both are compared by calling
        // equals on the value itself.
        OrderInfor order = mDatas.get(position);
        String state = order.getOrderState();
        holder.tv_title.setText(order.getOrderTypeName());
        holder.tv_address.setText("位置：" + (order.getOrderType().equals("WAY_EXPRESS") ? order.getFromAddress() : order.getAddress()));
        holder.tv_salary.setText(String.valueOf(order.getWorkerSalary()));
        // The four known state codes get a label, and any other code is shown as it stands.
        holder.tv_state.setText(state.equals("GET") ? "进行中" : state.equals("FINISH") ? "已完成"
                : state.equals("CLOSED") ? "已关闭" : state.equals("GIVE_UP") ? "已放弃" : state);
        // GET offers give up and finish; a finished order offers its detail and a complaint; a
        // closed or given-up order only its detail.
        holder.tv_give.setText(state.equals("GET") ? "放弃订单" : "查看详情");
        holder.tv_item_finish.setText(state.equals("GET") ? "完成工作" : "投诉");
        // The button is set on every bind because row views are reused. Without this, a button
        // made visible for a GET order could stay visible on a CLOSED one. GONE also removes its
        // space from the row.
        holder.tv_item_finish.setVisibility(state.equals("GET") || state.equals("FINISH") ? View.VISIBLE : View.GONE);
        // One listener per bind is shared by the three views. It reports the position captured
        // when the row was bound.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onItemClick(v, position);
                }
            }
        };
        holder.ll_message.setOnClickListener(listener);
        holder.tv_give.setOnClickListener(listener);
        holder.tv_item_finish.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_my_order, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_message;
        private TextView tv_title, tv_state, tv_address, tv_salary, tv_give, tv_item_finish;

        public MyViewHolder(View view) {
            super(view);
            ll_message = view.findViewById(R.id.ll_message);
            tv_title = view.findViewById(R.id.tv_title);
            tv_state = view.findViewById(R.id.tv_state);
            tv_address = view.findViewById(R.id.tv_address);
            tv_salary = view.findViewById(R.id.tv_salary);
            tv_give = view.findViewById(R.id.tv_give);
            tv_item_finish = view.findViewById(R.id.tv_item_finish);
        }
    }
}
