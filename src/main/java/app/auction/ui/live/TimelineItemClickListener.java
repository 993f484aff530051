/*
 * Looks up the tapped position's lot in the timeline adapter and hands the position and the lot to
 * the activity.
 */
package app.auction.ui.live;

import android.view.View;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.ui.LiveSalesActivity;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartRecyclerAdapter;

/**
 * A tap on a lot of the live room's timeline.
 */
public class TimelineItemClickListener implements SmartRecyclerAdapter.OnItemClickListener {

    public final LiveSalesActivity activity;

    public TimelineItemClickListener(LiveSalesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        AuctionLotSummaryEntry entry = activity.paginationHelper.adapter.getItem(position);
        // A null entry is skipped, so the activity's handler always receives a lot.
        if (entry != null) {
            activity.onTimelineLotClicked(position, entry);
        }
    }
}
