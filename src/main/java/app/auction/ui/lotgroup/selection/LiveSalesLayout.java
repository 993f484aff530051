/*
 * A plain LinearLayout subclass offering the two-argument constructor that layout inflation calls.
 */
package app.auction.ui.lotgroup.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The live room's root layout.
 */
public class LiveSalesLayout extends LinearLayout {

    public LiveSalesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
