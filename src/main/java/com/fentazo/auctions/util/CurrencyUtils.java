/*
 * Turns amount strings from the backend into display prices. formatPriceString does the locale
 * formatting, and the getSimpleCurrencyString overloads fall back to the raw amount when no
 * currency is known. isInvalidCurrencyValue screens out missing or non-numeric amounts before
 * getValidatedSimpleCurrencyString formats them.
 */
package com.fentazo.auctions.util;

import android.content.Context;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CurrencyValue;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyUtils {

    /**
     * Formats a decimal amount in the given ISO 4217 currency, e.g. "12.5" in "USD" gives "$12.50".
     */
    public static String formatPriceString(String price, String currencyCode) {
        // The device's default locale decides where the symbol goes and which separators are used.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Throws IllegalArgumentException for a code that is not ISO 4217; the price must parse as
        // a BigDecimal, or NumberFormatException is thrown.
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(new BigDecimal(price));
    }

    /** The amount formatted in its currency; the plain amount when the currency is unknown. */
    public static String getSimpleCurrencyString(CurrencyValue value) {
        // With a currency code, the amount must be a number; callers that are unsure check
        // isInvalidCurrencyValue first.
        if (value.currencyCode == null) return value.amount;
        return formatPriceString(value.amount, value.currencyCode);
    }

    /** An amount in the auction's currency; the plain amount when the auction has none. */
    public static String getSimpleCurrencyString(String amount, AuctionSummaryEntry auction) {
        return getSimpleCurrencyString(new CurrencyValue(amount, auction.getCurrencyCode()));
    }

    /** No value, or an amount that is not a number. */
    public static boolean isInvalidCurrencyValue(CurrencyValue value) {
        if (value == null || value.amount == null || value.amount.isEmpty()) return true;
        try {
            // Parsing is the test: "12.50" passes, while "12,50", " 12" and "abc" fail.
            new BigDecimal(value.amount);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** The value formatted in its currency; empty for an invalid value. */
    public static String getValidatedSimpleCurrencyString(Context context, CurrencyValue value) {
        return isInvalidCurrencyValue(value) ? "" : getSimpleCurrencyString(value);
    }
}
