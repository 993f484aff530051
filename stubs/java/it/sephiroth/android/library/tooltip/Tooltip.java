/*
 * Stand-in for the target tooltip library's Tooltip (it.sephiroth.android.library.tooltip, not
 * on Maven Central): the gravities, the builder with the fields the app sets, and a tooltip view
 * that shows the builder's text in a popup by its anchor view.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private Tooltip() {
    }

    public static final class Builder {
        public CharSequence text;
        /** The anchor view. */
        public View view;
        public Gravity gravity = Gravity.BOTTOM;
        public int closePolicy;
        /** How long it shows, ms; 0 until closed. */
        public long showDuration;
        /** Maximum width, px; not positive for none. */
        public int maxWidth = -1;
        public int defStyleRes;
        public int defStyleAttr;
        /** Built: no more changes. */
        public boolean completed;
        public boolean overlay = true;

        public void throwIfCompleted() {
            if (completed) {
                throw new IllegalStateException("Builder cannot be modified");
            }
        }
    }

    /** A tooltip built by the builder; a tap closes it, and so does its duration when not 0. */
    public static class TooltipViewImpl {
        private final Context context;
        private final Builder builder;
        public PopupWindow popup;

        public TooltipViewImpl(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        public void show() {
            TextView text = new TextView(context, null, 0, builder.defStyleRes);
            text.setText(builder.text);
            if (builder.maxWidth > 0) {
                text.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            text.setOnClickListener(v -> popup.dismiss());
            popup.showAsDropDown(builder.view);
            if (builder.showDuration > 0) {
                text.postDelayed(popup::dismiss, builder.showDuration);
            }
        }
    }
}
