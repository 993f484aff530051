/*
 * Wires a RecyclerView to a SmartRecyclerAdapter of lots in one of two ways. The four-argument
 * constructor makes a grid with the given columns at once. The two-argument one waits for
 * setupRecyclerView, which makes a single line running the layoutOrientation way with a timeline
 * adapter. The helper also tracks the live lot's position, passes it to the adapter, and on every
 * scroll shows or hides the two side popups from that position and the visible range. Paging
 * requests reach paginationListener through adapterPaginationListener.
 */
package com.fentazo.auctions.ui.widget.smartrecyclerview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.adapter.TimelineRecyclerAdapter;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;

/**
 * Sets a RecyclerView up as a grid over a paged lot adapter, and keeps the listeners of its paging
 * and item taps.
 */
public class SmartPaginationHelper {

    public final RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public SmartRecyclerAdapter<AuctionLotSummaryEntry> adapter;
    public SmartRecyclerAdapter.OnItemClickListener itemClickListener;
    public SmartAdapterPaginationListener paginationListener;

    /** Which way a list runs. */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /** Where the lot on the block stands in a live room's timeline. */
    public static class LiveState {
        /**
         * -1 means no lot is on the block, and both popups then stay hidden.
         */
        public int position = -1;
    }

    public Activity activity;
    /** RecyclerView.HORIZONTAL (0) or VERTICAL (1), for setupRecyclerView. */
    public int layoutOrientation = RecyclerView.VERTICAL;
    public final LiveState liveState = new LiveState();
    /** Beside a timeline: shown while the lot on the block is scrolled out of sight to that side. */
    public View leftPopupView;
    public View rightPopupView;
    /** Given to the adapter: passes its requests for more items on to paginationListener. */
    public final SmartAdapterPaginationListener adapterPaginationListener = new SmartAdapterPaginationListener() {
        @Override
        public void onLoadMore(int offset) {
            // The listener is looked up at call time, so setPaginationListener may come after the
            // adapter received this object; until then requests are dropped.
            if (paginationListener != null) {
                paginationListener.onLoadMore(offset);
            }
        }
    };

    /** For a live room's timeline: setupRecyclerView gives it its layout and a TimelineRecyclerAdapter. */
    public SmartPaginationHelper(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    /**
     * Lays the list out at once as a grid with the given columns, vertical as GridLayoutManager is
     * by default; a later setupRecyclerView would replace it with a single line but keep this
     * adapter.
     */
    public SmartPaginationHelper(Activity activity, RecyclerView recyclerView, int columns,
                                 SmartRecyclerAdapter<AuctionLotSummaryEntry> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        layoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setPaginationListener(SmartAdapterPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    /** One row (or column) running the layoutOrientation way; the popups follow the scrolling. */
    public void setupRecyclerView() {
        // One span, so the grid acts as a single line; layoutOrientation must be set before this
        // call.
        layoutManager = new GridLayoutManager(activity, 1, layoutOrientation, false);
        recyclerView.setLayoutManager(layoutManager);
        // An adapter given through the four-argument constructor is kept; otherwise a timeline
        // adapter is made.
        if (adapter == null) {
            adapter = new TimelineRecyclerAdapter(activity);
        }
        recyclerView.setAdapter(adapter);
        // Each scroll rechecks both popups without animation, so they appear and vanish as the
        // live lot leaves or enters the shown range; each call of this method adds another such
        // listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updatePopupView(false, leftPopupView);
                updatePopupView(false, rightPopupView);
            }
        });
    }

    /**
     * The adapter must already be set, and it redraws the old and the new live rows. The popups
     * are not rechecked here, so call updatePopupView to update them at once.
     */
    public void setLivePosition(int position) {
        liveState.position = position;
        adapter.setLivePosition(position);
    }

    public void scrollToPosition(int position) {
        // Positions outside the loaded items are ignored, so -1 (no live lot) scrolls nowhere.
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Shows the popup while the lot on the block is out of sight on its side (before the first
     * shown lot for the left one, after the last for the right one), and hides it otherwise;
     * fading it in when asked to animate.
     */
    public void updatePopupView(boolean animate, View popup) {
        if (popup == null || layoutManager == null) {
            return;
        }
        int live = liveState.position;
        // Any popup other than leftPopupView is judged as the right one. Example: with items 10 to
        // 15 shown, a live position of 8 shows the left popup and hides the right; 20 shows the
        // right one; -1 hides both.
        boolean show = live >= 0 && (popup == leftPopupView
                ? live < layoutManager.findFirstVisibleItemPosition()
                : live > layoutManager.findLastVisibleItemPosition());
        // Read before the change so the fade runs only when the popup goes from hidden to shown,
        // not on every scroll.
        boolean wasShown = popup.getVisibility() == View.VISIBLE;
        popup.setVisibility(show ? View.VISIBLE : View.GONE);
        if (animate && show && !wasShown) {
            // Starting from fully transparent, the alpha animation fades the popup in.
            popup.setAlpha(0f);
            popup.animate().alpha(1f);
        }
    }
}
