/*
 * Shows an auction's lot summaries as timeline rows, using the items, livePosition and
 * onItemClickListener that it inherits from SmartRecyclerAdapter. onCreateViewHolder inflates
 * item_timeline_lot into a LotHolder. onBindViewHolder fills each row's number and status from
 * getItem, colours only the row at livePosition with the live colour, and wires the row's tap.
 * isSameItem lets the base class match entries across updates by their id.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartRecyclerAdapter;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The live room's timeline: the auction's lots side by side, each with its number and status;
 * the lot on the block is marked. A tap goes to the item click listener.
 */
public class TimelineRecyclerAdapter extends SmartRecyclerAdapter<AuctionLotSummaryEntry> {

    /**
     * Inflates the rows and resolves the lot-number string and both row colours.
     */
    public final Context context;

    public TimelineRecyclerAdapter(Context context) {
        this.context = context;
    }

    static class LotHolder extends RecyclerView.ViewHolder {
        final TextView lotNumber;
        final TextView status;

        LotHolder(View view) {
            super(view);
            lotNumber = view.findViewById(R.id.txtTimelineLotNumber);
            status = view.findViewById(R.id.txtTimelineLotStatus);
        }
    }

    @Override
    protected boolean isSameItem(AuctionLotSummaryEntry a, AuctionLotSummaryEntry b) {
        // Two entries count as the same lot only when both are non-null and their ids match under
        // Utils.equals. A null entry never matches, not even another null.
        return a != null && b != null && Utils.equals(a.getId(), b.getId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LotHolder(LayoutInflater.from(context).inflate(R.layout.item_timeline_lot, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        LotHolder holder = (LotHolder) viewHolder;
        AuctionLotSummaryEntry entry = getItem(position);
        // A null entry gets blank texts rather than failing. Otherwise the lot number fills the
        // live_sales_lot_number format.
        holder.lotNumber.setText(entry == null ? null : context.getString(R.string.live_sales_lot_number, entry.getLotNumber()));
        holder.status.setText(entry == null ? null : entry.getStatus());
        // The colour is chosen against the position being bound. When livePosition changes, the
        // old and the new live rows must both be rebound before their colours update.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == livePosition
                ? R.color.live_timeline_live_lot : R.color.live_timeline_lot));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because the
                // row may have moved since. NO_POSITION means the row is leaving the list, so the
                // tap is dropped.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
        // Reports every bound position to the base class, including rows whose entry is null.
        onPositionBound(position);
    }
}
