/*
 * Builds a styled price line: an optional grey regular price, struck through on request, followed
 * by the effective price in the theme colour.
 */
package app.shop.cart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentazo.auctions.util.CurrencyUtils;
import com.fentazo.auctions.vanzantauctions.R;

import java.math.BigDecimal;

public final class PriceFormatter {

	public final String currencyCode;

	public PriceFormatter(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public final SpannableStringBuilder formatPriceLine(
		Context context, @Nullable BigDecimal regular,
		boolean strikeOut, BigDecimal effective) {

		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Without a regular price, the line holds only the effective price.
		if (regular != null) {
			// Span bounds come from the builder length around each append. A regular text of 6
			// chars spans 0 to 6, the space sits at 6, and the effective price starts at 7.
			int start = builder.length();
			String regularPriceStr = CurrencyUtils.formatPriceString(regular.toString(), this.currencyCode);
			builder.append(regularPriceStr);
			int end = builder.length();
			builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_99)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (strikeOut) {
				// The strikethrough covers the same range as the grey colour, not the space that
				// follows.
				builder.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			builder.append(" ");
		}
		int start = builder.length();
		// effective must not be null, since its toString is called.
		String effectivePriceStr = CurrencyUtils.formatPriceString(effective.toString(), this.currencyCode);
		builder.append(effectivePriceStr);
		int end = builder.length();
		builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_color)), start, end,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
