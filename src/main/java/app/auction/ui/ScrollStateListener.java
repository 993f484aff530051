/*
 * Calls the fragment's static updateVisibleRange in two cases: when scrolling stops, and on a
 * scroll callback that reports no movement.
 */
package app.auction.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Registers the lots in view with the timed service when the bid list comes to rest, and when a
 * layout changes what is in view (RecyclerView reports that as a scroll of 0, 0).
 */
public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public final UserBidListFragment fragment;

    public ScrollStateListener(UserBidListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            UserBidListFragment.updateVisibleRange(fragment);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Scroll callbacks that carry movement are skipped, so the range is not recomputed on
        // every frame of a fling; it is recomputed once the list is idle.
        if (dx == 0 && dy == 0) {
            UserBidListFragment.updateVisibleRange(fragment);
        }
    }
}
