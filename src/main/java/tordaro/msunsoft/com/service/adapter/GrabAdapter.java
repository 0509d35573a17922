/*
 * Shows orders that can be grabbed as cards, with the user's distance. Each card's three detail
 * lines, fee label and type line depend on the order kind. Errand orders are recognised by
 * getOrderType (WAY_EXPRESS, WAY_BUY), and every other kind by its getOrderTypeName text in a
 * fixed chain of name groups. Taps on the detail link and on the grab button go to the one
 * ClickInterface callback the caller registers with setOnclick.
 */
package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.OrderInfor;

import java.text.DecimalFormat;
import java.util.List;

public class GrabAdapter extends RecyclerView.Adapter<GrabAdapter.MyViewHolder> {
    /**
     * Caller's list, held by reference; it must be non-null because getItemCount reads its size.
     */
    private List<OrderInfor> mDatas;
    private GrabAdapter.ClickInterface clickInterface;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Receives the tapped view and the row's position; the detail link and the grab button both
     * call it, so the caller tells them apart by the view it receives.
     */
    public interface ClickInterface {
        void onItemClick(View view, int postion);
    }

    public GrabAdapter(Context mContext, List<OrderInfor> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(GrabAdapter.ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mDatas != null) {
            //具体信息
            if (mDatas.get(position).getOrderType().equals("WAY_EXPRESS")) {
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("取件位置：" + mDatas.get(position).getFromAddress());
                holder.tv_second.setText("收货位置：" + mDatas.get(position).getToAddress());
                holder.tv_third.setText("取件时间：" + mDatas.get(position).getGetGoodsTime());
                // Only the two errand branches set the rixin fee label.
                holder.rixin.setText("跑腿费用：");
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));

            } else if (mDatas.get(position).getOrderType().equals("WAY_BUY")) {
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("物品名称：" + mDatas.get(position).getGoodsName());
                holder.tv_second.setText("收货位置：" + mDatas.get(position).getAddress());
                holder.tv_third.setText("配货时间：" + mDatas.get(position).getReceivingTime());
                holder.rixin.setText("跑腿费用：");
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));

            } else if (mDatas.get(position).getOrderTypeName().equals("水")
                    || mDatas.get(position).getOrderTypeName().equals("电")) {
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("位置：" + mDatas.get(position).getAddress());
                holder.tv_second.setText("时间：" + mDatas.get(position).getCreateTime());
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));
                // The type line shows 不包料 for material type "N" and 包料 for any other value, which
                // must be non-null.
                if (mDatas.get(position).getMaterialType().equals("N")) {
                    holder.tv_third.setText("类型：不包料");
                } else {
                    holder.tv_third.setText("类型：包料");
                }

            } else if (mDatas.get(position).getOrderTypeName().equals("传单")
                    || mDatas.get(position).getOrderTypeName().equals("服务员")
                    || mDatas.get(position).getOrderTypeName().equals("商演")) {
                // All three names in this group share the fixed type line 兼职.
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("位置：" + mDatas.get(position).getAddress());
                holder.tv_second.setText("时间：" + mDatas.get(position).getCreateTime());
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));
                holder.tv_third.setText("类型：兼职");
            } else if (mDatas.get(position).getOrderTypeName().equals("清洗家电")
                    || mDatas.get(position).getOrderTypeName().equals("打扫卫生")) {
                // Both names in this group share the fixed type line 保洁.
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("位置：" + mDatas.get(position).getAddress());
                holder.tv_second.setText("时间：" + mDatas.get(position).getCreateTime());
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));
                holder.tv_third.setText("类型：保洁");
            } else if (mDatas.get(position).getOrderTypeName().equals("木工")
                    || mDatas.get(position).getOrderTypeName().equals("电工")
                    || mDatas.get(position).getOrderTypeName().equals("瓦工")
                    || mDatas.get(position).getOrderTypeName().equals("清理工")
                    || mDatas.get(position).getOrderTypeName().equals("小工")
                    || mDatas.get(position).getOrderTypeName().equals("搬运工")
                    || mDatas.get(position).getOrderTypeName().equals("水工")) {
                // For these seven names the type line depends on skill grade, which must be
                // non-null: "Z" gives 壮工 and any other value 技工.
                holder.tv_title.setText(mDatas.get(position).getOrderTypeName());
                holder.tv_first.setText("位置：" + mDatas.get(position).getAddress());
                holder.tv_second.setText("时间：" + mDatas.get(position).getCreateTime());
                holder.tv_salary.setText(String.valueOf(mDatas.get(position).getWorkerSalary()));
                if (mDatas.get(position).getSkillGrade().equals("Z")) {  //Z 表示壮工
                    holder.tv_third.setText("类型：壮工");
                } else {
                    holder.tv_third.setText("类型：技工");
                }
            }

            //距离
            if (mDatas.get(position).getDistance() / 1000 > 1) {
                //距离大于一公里
                Double kilometres = mDatas.get(position).getDistance() / 1000;
                // The distance is taken as metres and switches to kilometres above 1000: 2500
                // gives 2.5 and "2.50公里", while exactly 1000 fails the > 1 test and shows
                // "1000.00米".
                DecimalFormat df = new DecimalFormat("0.00");
                String jin_kilometres = df.format(kilometres);
                holder.tv_distance.setText("距您:" + jin_kilometres + "公里");
            } else {
                //距离小于一公里
                Double metres = mDatas.get(position).getDistance();
                // Short distances also keep two decimals, so 350 shows as "350.00米".
                DecimalFormat df = new DecimalFormat("0.00");
                String jin_metres = df.format(metres);
                holder.tv_distance.setText("距您:" + jin_metres + "米");
            }
            // Both listeners are set on every bind and read clickInterface at tap time, so
            // setOnclick may come after the rows are shown; with no callback set, taps do nothing.
            holder.tv_go_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        clickInterface.onItemClick(v,position);
                    }
                }
            });
            holder.btn_rob_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        clickInterface.onItemClick(v,position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_grab, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a card's holder is only reused for the same
        // position.
        return position;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView rixin,tv_go_detail,tv_title, tv_first, tv_second, tv_third, tv_salary, tv_distance;
        private Button btn_rob_order;
        public MyViewHolder(View view) {
            super(view);
            rixin = view.findViewById(R.id.rixin);
            tv_go_detail = view.findViewById(R.id.tv_go_detail);
            tv_title = view.findViewById(R.id.tv_title);
            tv_first = view.findViewById(R.id.tv_first);
            tv_second = view.findViewById(R.id.tv_second);
            tv_third = view.findViewById(R.id.tv_third);
            tv_salary = view.findViewById(R.id.tv_salary);
            tv_distance = view.findViewById(R.id.tv_distance);
            btn_rob_order = view.findViewById(R.id.btn_rob_order);
        }
    }
}
