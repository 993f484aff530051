/*
 * Measures the touch along the bar's width for FastScroller.
 */
package com.fentazo.auctions.ui.widget.fastscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A fast scroller along the width of a horizontal list (the live room's timeline).
 */
public class HorizontalFastScroller extends FastScroller {

    public HorizontalFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float touchFraction(MotionEvent event) {
        // An unmeasured bar gives 0, the first item, instead of dividing by zero; on a 400 px bar,
        // x of 100 gives 0.25.
        return getWidth() == 0 ? 0f : event.getX() / getWidth();
    }
}
