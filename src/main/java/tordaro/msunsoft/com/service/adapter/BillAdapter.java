/*
 * Binds each OrderInfor to an item_bill row: the type name, an address chosen by order type, the
 * salary, a Chinese label for the state code, and two buttons whose text and visibility depend on
 * the state and the comment flag. All three clickable views in a row share one listener that
 * passes the tapped view and the bound position to ClickInterface, so the receiver tells the
 * actions apart by the view's id.
 */
package tordaro.msunsoft.com.service.adapter;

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
 * Lists the employer's orders (BillActivity). The row (ll_message), the state button
 * (tv_daizhifu) and the complaint button (tv_pay) report to one ClickInterface; the buttons are
 * labelled by the order's state to match what BillActivity does with each tap.
 */
public class BillAdapter extends RecyclerView.Adapter<BillAdapter.MyViewHolder> {
    /**
     * The caller's list is used as given; getItemCount reads its size, so it must not be null.
     */
    private List<OrderInfor> mDatas;
    private ClickInterface clickInterface;
    private LayoutInflater inflater;

    public interface ClickInterface {
        /**
         * Receives the clicked view, whose id shows which of the three was tapped, and the
         * position at bind time.
         */
        void onItemClick(View view, int postion);
    }

    public BillAdapter(Context mContext, List<OrderInfor> mDatas) {
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        OrderInfor order = mDatas.get(position);
        // getOrderState must return a non-null code, because equals is called on it throughout
        // this method.
        String state = order.getOrderState();
        holder.tv_title.setText(order.getOrderTypeName());
        // Express orders (WAY_EXPRESS) show the pickup address from getFromAddress and every other
        // type shows getAddress; getOrderType must also be non-null.
        holder.tv_address.setText("位置：" + (order.getOrderType().equals("WAY_EXPRESS") ? order.getFromAddress() : order.getAddress()));
        holder.tv_salary.setText(String.valueOf(order.getSalary()));
        // Known codes map to Chinese labels; any other code is shown as it is.
        holder.tv_state.setText(state.equals("CREATED") ? "待接单" : state.equals("NEED_PAY") ? "待支付"
                : state.equals("GET") ? "进行中" : state.equals("FINISH") ? "已完成"
                : state.equals("CLOSED") ? "已关闭" : state);
        // CREATED and GET (not yet evaluated) can be closed or finished, NEED_PAY paid; a finished
        // order can be complained about.
        boolean open = (state.equals("CREATED") || state.equals("GET")) && "N".equals(order.getCommentState());
        // NEED_PAY shows 去支付, GET shows 确认完成 and every other state shows 关闭订单. A CREATED order
        // with comment state N shows 关闭订单, while a FINISH order hides this button and shows the
        // complaint button instead.
        holder.tv_daizhifu.setText(state.equals("NEED_PAY") ? "去支付" : state.equals("GET") ? "确认完成" : "关闭订单");
        // Both visibilities are set on every bind, because a recycled row keeps the values from
        // the order it showed before.
        holder.tv_daizhifu.setVisibility(open || state.equals("NEED_PAY") ? View.VISIBLE : View.GONE);
        holder.tv_pay.setVisibility(state.equals("FINISH") ? View.VISIBLE : View.GONE);
        // The final position is fixed when the row is bound, so a tap reports the index from this
        // bind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onItemClick(v, position);
                }
            }
        };
        holder.ll_message.setOnClickListener(listener);
        holder.tv_daizhifu.setOnClickListener(listener);
        holder.tv_pay.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView adds the row itself using
        // the parent's layout params.
        return new MyViewHolder(inflater.inflate(R.layout.item_bill, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_message;
        private TextView tv_title, tv_state, tv_address, tv_salary, tv_daizhifu, tv_pay;

        public MyViewHolder(View view) {
            super(view);
            // The generic findViewById returns the needed type, so no casts are needed.
            ll_message = view.findViewById(R.id.ll_message);
            tv_title = view.findViewById(R.id.tv_title);
            tv_state = view.findViewById(R.id.tv_state);
            tv_address = view.findViewById(R.id.tv_address);
            tv_salary = view.findViewById(R.id.tv_salary);
            tv_daizhifu = view.findViewById(R.id.tv_daizhifu);
            tv_pay = view.findViewById(R.id.tv_pay);
        }
    }
}
