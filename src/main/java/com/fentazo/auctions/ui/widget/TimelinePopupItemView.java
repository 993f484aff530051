/*
 * A text view that holds the lot it points at; setEntry keeps the LotWrapper and shows its lot
 * number through the live_sales_lot_number string.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Beside the timeline: points at the lot on the block while it is scrolled out of sight; a tap
 * scrolls back to it.
 */
public class TimelinePopupItemView extends AppCompatTextView {

    /**
     * The lot last given to setEntry, kept for whoever handles taps on this view.
     */
    public LotWrapper entry;

    public TimelinePopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntry(LotWrapper entry) {
        this.entry = entry;
        // The entry and its lot must not be null here.
        setText(getContext().getString(R.string.live_sales_lot_number, entry.getLot().getLotNumber()));
    }
}
