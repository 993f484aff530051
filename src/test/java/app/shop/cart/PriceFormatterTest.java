/*
 * Checks the styled text from PriceFormatter.formatPriceLine. With a regular price, the line is
 * that price struck through in grey, a space, then the effective price in the theme colour.
 * Without one, only the coloured effective price appears. Both tests force the default locale to
 * US so symbols and separators are fixed.
 */
package app.shop.cart;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void regularPriceIsGreyAndStruckOutBeforeTheEffectivePrice() {
        // Fixes the default locale so the formatted text is predictable, e.g. 120 becomes
        // "$120.00" with a dot separator and two decimals.
        Locale.setDefault(Locale.US);
        SpannableStringBuilder line = new PriceFormatter("USD")
                .formatPriceLine(context, new BigDecimal("120"), true, new BigDecimal("99.5"));

        assertEquals("$120.00 $99.50", line.toString());
        ForegroundColorSpan[] colours = line.getSpans(0, line.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        assertEquals(ContextCompat.getColor(context, R.color.grey_99), colours[0].getForegroundColor());
        assertEquals(0, line.getSpanStart(colours[0]));
        // "$120.00" is 7 characters, so the grey span covers exactly the regular price; index 7 is
        // the separating space and the theme-coloured span starts at 8.
        assertEquals(7, line.getSpanEnd(colours[0]));
        assertEquals(ContextCompat.getColor(context, R.color.theme_color), colours[1].getForegroundColor());
        assertEquals(8, line.getSpanStart(colours[1]));
        StrikethroughSpan[] strikes = line.getSpans(0, line.length(), StrikethroughSpan.class);
        assertEquals(1, strikes.length);
        // The single strikethrough ends where the grey span ends, so only the regular price is
        // struck out.
        assertEquals(7, line.getSpanEnd(strikes[0]));
    }

    @Test
    public void withoutRegularPriceOnlyTheEffectivePriceShows() {
        Locale.setDefault(Locale.US);
        SpannableStringBuilder line = new PriceFormatter("EUR")
                .formatPriceLine(context, null, true, new BigDecimal("5"));

        assertEquals("€5.00", line.toString());
        assertEquals(0, line.getSpans(0, line.length(), StrikethroughSpan.class).length);
        assertEquals(1, line.getSpans(0, line.length(), ForegroundColorSpan.class).length);
    }
}
