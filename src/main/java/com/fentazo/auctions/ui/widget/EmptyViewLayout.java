/*
 * Centered message-and-button placeholder that a list shows when it has no rows. show sets both
 * texts and makes the layout visible. Helper pairs message and button texts for common cases and
 * hides the view. The inner button forwards its taps to the layout itself, so one click listener
 * set on the layout handles both.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * What a list shows instead of its rows when it has none: a message and a button. A tap on either
 * goes to the layout's own click listener.
 */
public class EmptyViewLayout extends LinearLayout {

    /** Shows or hides an empty view with the message of the case. */
    public static class Helper {

        public static void hide(EmptyViewLayout view) {
            // Tolerates a null view, unlike the display methods, which call show on the view they
            // are given.
            if (view != null) view.setVisibility(View.GONE);
        }

        /** No bids placed yet in an upcoming auction. */
        public static void displayNoPlacedBids(EmptyViewLayout view) {
            view.show(R.string.empty_no_placed_bids, R.string.empty_browse_lots);
        }

        /** No bids in a past auction. */
        public static void displayNoPastBids(EmptyViewLayout view) {
            view.show(R.string.empty_no_past_bids, R.string.empty_browse_auctions);
        }
    }

    public final TextView messageView;
    public final Button button;

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        button = new Button(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick on the layout runs the click listener the host set on it, so hosts
                // never need to reach the button itself.
                performClick();
            }
        });
        addView(button);
    }

    public void show(int messageRes, int buttonRes) {
        messageView.setText(messageRes);
        button.setText(buttonRes);
        // In this class, only show makes the layout visible again after hide.
        setVisibility(View.VISIBLE);
    }

    public void setButtonVisible(boolean visible) {
        // GONE frees the button's space, so the message stays centered on its own.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
