package com.fentazo.auctions.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyUtils {

    /**
     * Formats a decimal amount in the given ISO 4217 currency, e.g. "12.5" in "USD" gives "$12.50".
     */
    public static String formatPriceString(String price, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(new BigDecimal(price));
    }
}
