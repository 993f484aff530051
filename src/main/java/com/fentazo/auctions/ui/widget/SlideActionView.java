/*
 * A slide-to-confirm control built in code: a centred label fills the frame and a 48dp white
 * handle sits at its start. A press resets the handle and reports a start. Moves set progress from
 * the finger's x and slide the handle along. Lifting the finger reports a confirmation or a stop,
 * after which the handle goes back to the start.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Slide to confirm: dragging the handle past nine tenths of the width confirms (e.g. a bid);
 * letting go earlier cancels. The label tells what a slide does.
 */
public class SlideActionView extends FrameLayout {

    public interface Listener {
        void onSlideStarted();

        void onSlideConfirmed();

        void onSlideStopped();
    }

    /** The share of the width a slide must pass to confirm. */
    public static final float CONFIRM_FRACTION = 0.9f;

    public final TextView label;
    public final View handle;
    public Listener listener;
    /**
     * The finger's position as a share of the width, kept between 0 and 1 while moving.
     */
    public float progress;

    public SlideActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handle = new View(context);
        // 48dp in pixels; at a density of 3 that is 144.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        handle.setBackgroundColor(0xFFFFFFFF);
        addView(handle, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }

    /** Puts the handle back at the start. */
    public void reset() {
        progress = 0f;
        handle.setTranslationX(0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or not yet laid out view takes no touches; the zero check also keeps the
        // division below from dividing by zero.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the press is what makes the view receive the moves and the
                // lift that follow.
                reset();
                if (listener != null) listener.onSlideStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a width of 1000 and x of 950 give progress 0.95; a finger dragged past
                // either edge is clamped to 0 or 1.
                progress = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                // The handle travels only the width minus its own width, so at progress 1 its
                // right edge meets the view's; with a 144 px handle, 0.95 moves it about 813 px.
                handle.setTranslationX(progress * (getWidth() - handle.getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never confirms, and a lift below 0.9 stops; in the example above, 0.95
                // confirms while 0.85 would not.
                boolean confirmed = event.getActionMasked() == MotionEvent.ACTION_UP
                        && progress >= CONFIRM_FRACTION;
                // The handle is reset before the listener is told, so the listener finds the view
                // back at the start.
                reset();
                if (listener != null) {
                    if (confirmed) {
                        listener.onSlideConfirmed();
                    } else {
                        listener.onSlideStopped();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
