/*
 * Measures the touch along the bar's height for FastScroller.
 */
package com.fentazo.auctions.ui.widget.fastscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A fast scroller along the height of a vertical list.
 */
public class VerticalFastScroller extends FastScroller {

    public VerticalFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float touchFraction(MotionEvent event) {
        // An unmeasured bar gives 0 instead of dividing by zero; on an 800 px bar, y of 600 gives
        // 0.75.
        return getHeight() == 0 ? 0f : event.getY() / getHeight();
    }
}
