/*
 * When run, scrolls the timeline to the activity's current lot index, and does nothing while that
 * index is negative. The event it is built with is kept in a field.
 */
package app.auction.ui.live;

import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.ui.LiveSalesActivity;

/**
 * Once a page of lots is in the timeline, scrolls it to the lot on the block.
 */
public class ScrollToLotRunnable implements Runnable {

    public final LiveSalesActivity activity;
    public final LotQueryResponseEvent event;

    public ScrollToLotRunnable(LiveSalesActivity activity, LotQueryResponseEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (activity.currentLotIndex >= 0) {
            activity.paginationHelper.scrollToPosition(activity.currentLotIndex);
        }
    }
}
