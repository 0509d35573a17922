/*
 * setData copies the given tips, treating null as an empty list, and redraws every row. Each row
 * shows a tip's name and address. The click handler is set once per holder in onCreateViewHolder.
 * It looks up the tip at the holder's current position and passes the tip, that position and the
 * attached RecyclerView to the listener.
 */
package tordaro.msunsoft.com.service.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.interfaces.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Address tips, each with its name and address; a tap hands the tip to the listener.
 */
public class SelectLocationAdapter extends RecyclerView.Adapter<SelectLocationAdapter.Holder> {
    private final List<Tip> fData = new ArrayList<>();
    /**
     * May be set or replaced at any time; taps while it is null do nothing.
     */
    private IOnItemClickListener<Tip> mListener;
    /**
     * The RecyclerView this adapter was last attached to, kept so clicks can hand it to the
     * listener.
     */
    private RecyclerView mRecyclerView;

    public void setData(List<Tip> data) {
        fData.clear();
        // Null clears the list instead of failing.
        if (data != null) fData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOnItemClickListener<Tip> listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item_select_location, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position finds the right tip even after the data changed.
                // NO_POSITION during an update skips the call.
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION)
                    mListener.onItemClickListener(fData.get(position), position, mRecyclerView);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Tip tip = fData.get(position);
        holder.tvName.setText(tip.getName());
        holder.tvAddress.setText(tip.getAddress());
    }

    @Override
    public int getItemCount() {
        return fData.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView tvName, tvAddress;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
        }
    }
}
