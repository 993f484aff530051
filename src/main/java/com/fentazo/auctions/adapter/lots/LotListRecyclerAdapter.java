/*
 * Binds lot summaries into item_lot_list rows on top of SmartRecyclerAdapter, reading its items
 * list and onItemClickListener. Both click handlers are wired once per holder in
 * onCreateViewHolder and look up their lot by the holder's adapter position at tap time, so
 * recycled rows need no rewiring. onBindViewHolder picks the price line (the sold price first,
 * then the current timed bid, otherwise blank), then the customer's max bid and the watch label. A
 * watch tap first tells the watch listener, then flips the entry's watched flag in place, then
 * reports the changed entry to the place-bid listener.
 */
package com.fentazo.auctions.adapter.lots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auction.ui.lots.LotSelectionListener;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartRecyclerAdapter;
import com.fentazo.auctions.util.CurrencyUtils;
import com.fentazo.auctions.svc.node.CurrencyValue;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The rows of a lot list: lot number and title, status, the current bid or sold price, and the
 * customer's own maximum bid, and a watch control. A tap on a row goes to the item click listener;
 * on the row of a lot of a group it also selects the group.
 */
public class LotListRecyclerAdapter extends SmartRecyclerAdapter<AuctionLotSummaryEntry> {

    /** A tap on a row's watch control. */
    public interface WatchLotItemListener {
        void onWatchLotItemClick(int position, AuctionLotSummaryEntry entry);
    }

    /** A row changed its lot (e.g. its watch state). */
    public interface PlaceBidItemListener {
        void onLotChanged(int position, AuctionLotSummaryEntry changedEntry);
    }

    /**
     * Resolves all the row texts: title, price lines and max bid.
     */
    public final Context context;
    public final FragmentManager fragmentManager;
    public final AuctionSummaryEntry auction;
    public final int layoutType;
    /**
     * Must be set before any watch tap, because the watch handler calls it without checking.
     */
    public WatchLotItemListener watchLotItemListener;
    /**
     * Must be set before any watch tap, because the handler reports each change to it without
     * checking.
     */
    public PlaceBidItemListener placeBidItemListener;
    /**
     * Assigned directly, with no setter. It must be set before the row of a lot in a group is
     * tapped.
     */
    public LotSelectionListener.GroupSelectionListener groupSelectionListener;

    public LotListRecyclerAdapter(Context context, FragmentManager fragmentManager,
                                  AuctionSummaryEntry auction, int layoutType) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.auction = auction;
        this.layoutType = layoutType;
    }

    public void setWatchLotItemListener(WatchLotItemListener watchLotItemListener) {
        this.watchLotItemListener = watchLotItemListener;
    }

    public void setPlaceBidItemListener(PlaceBidItemListener placeBidItemListener) {
        this.placeBidItemListener = placeBidItemListener;
    }

    static class LotViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final TextView currentBid;
        final TextView maxBid;
        final Button watch;

        LotViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.lot_row_title);
            status = view.findViewById(R.id.lot_row_status);
            currentBid = view.findViewById(R.id.lot_row_current_bid);
            maxBid = view.findViewById(R.id.lot_row_max_bid);
            watch = view.findViewById(R.id.lot_row_watch);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lot_list, parent, false);
        // The holder is final so that both handlers can ask it for its current adapter position.
        // Because the handlers are set once here, binding does not replace them.
        final LotViewHolder holder = new LotViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // On a lot that belongs to a group, the group selection is reported before the
                // ordinary item click.
                if (position != RecyclerView.NO_POSITION && items.get(position) != null
                        && items.get(position).getAuctionLotGroup() != null) {
                    groupSelectionListener.onGroupSelected(new GroupEntry());
                }
                // Runs for every tap that has a valid position, grouped or not, so a lot in a
                // group fires both callbacks.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The host watches or unwatches the lot on the backend; the row shows it at once
                    // and goes back when the backend refuses (WatchItemFailedEvent).
                    AuctionLotSummaryEntry lot = items.get(position);
                    // The watch listener sees the entry before its flag flips, so it reads the old
                    // state. For example, isWatched true means this tap unwatches the lot.
                    watchLotItemListener.onWatchLotItemClick(position, lot);
                    // Flips the flag on the shared entry itself, so the items list and any other
                    // holder of the entry see the new state.
                    lot.setItemIsWatched(!lot.isWatched());
                    // Reports the already flipped entry. Once the row is rebound, a lot that is
                    // now watched shows menu_unwatch.
                    placeBidItemListener.onLotChanged(position, lot);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        LotViewHolder holder = (LotViewHolder) viewHolder;
        // A null slot leaves the views exactly as the recycled holder had them. Only the position
        // is still reported.
        AuctionLotSummaryEntry lot = items.get(position);
        if (lot != null) {
            holder.title.setText(context.getString(R.string.lot_row_title, lot.getLotNumber(), lot.getTitle()));
            holder.status.setText(lot.getStatus());
            BidEntry current = lot.getTimedAuctionBid();
            // A sold price wins over any bid. For example, a lot with sold price 500 that still
            // carries a current bid shows the sold-price line, formatted with the lot's currency
            // code.
            if (lot.getSoldPriceValue() != null) {
                holder.currentBid.setText(context.getString(R.string.lot_row_sold_price,
                        CurrencyUtils.getSimpleCurrencyString(new CurrencyValue(lot.getSoldPriceValue(), lot.getCurrencyCode()))));
            } else if (current != null && current.getAmount(false) != null) {
                // Shown only when the timed bid has an amount (getAmount(false) is non-null). The
                // text uses the bid's preformatted amount.
                holder.currentBid.setText(context.getString(R.string.lot_row_current_bid, current.getFormattedAmount()));
            } else {
                // Cleared explicitly so that a recycled row does not keep another lot's price.
                holder.currentBid.setText(null);
            }
            BidEntry mine = lot.getBidEntry();
            // The customer's max bid appears only when getMaxBid(false) is non-null. Otherwise it
            // is cleared, for the same recycling reason.
            holder.maxBid.setText(mine != null && mine.getMaxBid(false) != null
                    ? context.getString(R.string.lot_row_max_bid, mine.getFormattedMaxBid()) : null);
            // The label names the action a tap would take: unwatch for a watched lot, watch
            // otherwise.
            holder.watch.setText(lot.isWatched() ? R.string.menu_unwatch : R.string.menu_watch);
        }
        // Reported for every bound position, including null lots.
        onPositionBound(position);
    }
}
