/*
 * Base of the fast scrollers. onTouchEvent asks a subclass where the touch falls along the bar as
 * a fraction, clamps it, and scrolls the attached RecyclerView to the item at that fraction of the
 * adapter's count. Touches are ignored until setRecyclerView has given it a list with an adapter.
 */
package com.fentazo.auctions.ui.widget.fastscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A bar beside a RecyclerView: touching or dragging along it scrolls the list to the same
 * fraction of its items.
 */
public abstract class FastScroller extends FrameLayout {

    public RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Where the touch is along the bar, from 0 (start) to 1 (end). */
    protected abstract float touchFraction(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a list or an adapter there is nothing to scroll, so touches are not consumed.
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                float fraction = Math.max(0f, Math.min(1f, touchFraction(event)));
                // Example: with 200 items, a touch at 0.5 scrolls to item 100; a touch at 1.0
                // would give 200, so it is capped at the last item, 199.
                recyclerView.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
            }
            // The press and moves are consumed even for an empty list, so the rest of the drag
            // keeps coming here.
            return true;
        }
        // The lift is consumed; other actions, such as a cancel, are not.
        return action == MotionEvent.ACTION_UP;
    }
}
