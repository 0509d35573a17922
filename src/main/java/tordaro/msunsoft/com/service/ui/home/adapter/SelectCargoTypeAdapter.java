/*
 * Keeps its own copy of the beans and a single selected index. setDataList replaces the copy and
 * clears the selection, since an old index would point at a different bean. A tap stores the new
 * index and rebinds only the old and new rows. Binding sets a label's selected state when its
 * index matches. getCurrentSelected returns the bean at that index, or null before any tap.
 */
package tordaro.msunsoft.com.service.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.data.SelectCargoTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cargo types as a grid of labels; one can be selected at a time, a tap selects it.
 */
public class SelectCargoTypeAdapter extends RecyclerView.Adapter<SelectCargoTypeAdapter.Holder> {
    private final List<SelectCargoTypeBean> fData = new ArrayList<>();
    /**
     * NO_POSITION (-1) means nothing is chosen.
     */
    private int mSelected = RecyclerView.NO_POSITION;

    public void setDataList(List<SelectCargoTypeBean> data) {
        fData.clear();
        fData.addAll(data);
        mSelected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Nullable
    public SelectCargoTypeBean getCurrentSelected() {
        return mSelected == RecyclerView.NO_POSITION ? null : fData.get(mSelected);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_cargo_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it is still right after rows
                // move. It is NO_POSITION while the adapter is mid-update, and the tap is then
                // dropped.
                int position = holder.getAdapterPosition();
                // Tapping the selected row again does nothing, so a choice can only be changed,
                // not cleared, by tapping.
                if (position == RecyclerView.NO_POSITION || position == mSelected) return;
                int old = mSelected;
                mSelected = position;
                // Only the two rows that changed are rebound; moving the choice from 2 to 5
                // redraws rows 2 and 5.
                if (old != RecyclerView.NO_POSITION) notifyItemChanged(old);
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvTitle.setText(fData.get(position).getTitle());
        holder.tvTitle.setSelected(position == mSelected);
    }

    @Override
    public int getItemCount() {
        return fData.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
