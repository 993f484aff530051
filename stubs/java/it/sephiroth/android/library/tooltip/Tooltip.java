/*
 * Stand-in for the target tooltip library's Tooltip (it.sephiroth.android.library.tooltip, not
 * on Maven Central): the gravities, and a tooltip view that shows the builder's text in a popup
 * by its anchor view. The app's builder is the library's shrunk f.a.a.a.a.c_2 (also a stand-in).
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import f.a.a.a.a.c_2;

public final class Tooltip {

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private Tooltip() {
    }

    /** A tooltip built by the builder; a tap closes it, and so does its duration when not 0. */
    public static class TooltipViewImpl {
        private final Context context;
        private final c_2 builder;
        public PopupWindow popup;

        public TooltipViewImpl(Context context, c_2 builder) {
            this.context = context;
            this.builder = builder;
        }

        public void show() {
            TextView text = new TextView(context, null, 0, builder.h);
            text.setText(builder.b);
            if (builder.g > 0) {
                text.setMaxWidth(builder.g);
            }
            popup = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            text.setOnClickListener(v -> popup.dismiss());
            popup.showAsDropDown(builder.c);
            if (builder.f > 0) {
                text.postDelayed(popup::dismiss, builder.f);
            }
        }
    }
}
