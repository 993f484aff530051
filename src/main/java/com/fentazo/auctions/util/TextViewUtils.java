/*
 * Renders HTML into a TextView with links routed to an opener supplied by the caller, and tints
 * compound drawables. Both HTML entry points parse the markup and then share setLinks. setLinks
 * replaces every URL span with a clickable span and installs the movement method that lets spans
 * respond to taps.
 */
package com.fentazo.auctions.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java9.util.function.Function;

/**
 * Helpers that put HTML into text views.
 */
public class TextViewUtils {

    /**
     * Shows the HTML without the line breaks that paragraphs add at its end; a tap on a link
     * hands the link's url to the opener instead of leaving the app.
     */
    public static void setTextViewHTMLLinksWithoutLineBreak(TextView textView, String html,
                                                            final Function<String, Void> opener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        // Every trailing newline is removed, not just one, and text made only of newlines ends up
        // empty.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        setLinks(textView, text, opener);
    }

    /** Shows the HTML; a tap on a link hands the link's url to the opener. */
    public static void setTextViewHTMLLinks(TextView textView, String html, final Function<String, Void> opener) {
        setLinks(textView, new SpannableStringBuilder(Html.fromHtml(html)), opener);
    }

    private static void setLinks(TextView textView, SpannableStringBuilder text, final Function<String, Void> opener) {
        // getSpans returns an array snapshot, so removing and adding spans inside the loop does
        // not disturb the iteration.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The URLSpan is removed before its replacement is set; left in place, it would
            // compete for the tap and could open the url itself.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // span is the captured original, and its url stays readable after removal from
                    // the text. The opener's return value is ignored.
                    opener.apply(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the clickable spans never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Tints the text view's compound drawables with the color. */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        // getCompoundDrawables returns four slots (left, top, right, bottom), with null where no
        // drawable is set.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN paints the colour only where the drawable has pixels, keeping its shape
                // and alpha.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
