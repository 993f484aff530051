/*
 * A smooth scroller that aims at centring rather than edge alignment, and refreshes both
 * pagination popups once scrolling stops.
 */
package app.auction.ui.live;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.fentazo.auctions.ui.LiveSalesActivity;

/**
 * Scrolls the timeline until the target lot stands in its middle, then updates the popups that
 * point at the lot on the block.
 */
public class CenteredSmoothScroller extends LinearSmoothScroller {

    public final LiveSalesActivity activity;

    public CenteredSmoothScroller(Context context, LiveSalesActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Returns the box centre minus the view centre and ignores snapPreference. For example, a
        // box from 0 to 1000 and a view from 100 to 300 give 500 − 200 = 300.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activity.paginationHelper != null) {
            // Both popups are refreshed only after the scroll ends, so they reflect the final
            // position rather than an intermediate one.
            activity.paginationHelper.updatePopupView(false, activity.paginationHelper.leftPopupView);
            activity.paginationHelper.updatePopupView(false, activity.paginationHelper.rightPopupView);
        }
    }
}
