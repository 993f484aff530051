/*
 * Looks up the tapped position in the pagination helper's adapter and passes the position and the
 * entry to the fragment's bidListListener.
 */
package app.auction.ui;

import android.view.View;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartRecyclerAdapter;

/**
 * A tap on a lot of the bid list goes to the host.
 */
public class LotItemClickListener implements SmartRecyclerAdapter.OnItemClickListener {

    public final UserBidListFragment fragment;

    public LotItemClickListener(UserBidListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        AuctionLotSummaryEntry entry = fragment.paginationHelper.adapter.getItem(position);
        // A null entry or a missing listener makes the tap a no-op, so the host is never called
        // with a null entry.
        if (entry != null && fragment.bidListListener != null) {
            fragment.bidListListener.onLotItemClick(position, entry);
        }
    }
}
