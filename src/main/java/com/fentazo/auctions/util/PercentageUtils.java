/*
 * Formats decimal values as percent labels without trailing zeros.
 */
package com.fentazo.auctions.util;

import java.math.BigDecimal;

/**
 * Percentages as the screens show them, e.g. 12.5 gives "12.5%".
 */
public final class PercentageUtils {

    private PercentageUtils() {
    }

    public static String getPercentageString(BigDecimal value) {
        // toPlainString keeps whole numbers out of exponent form: 10 strips to 1E+1 but prints as
        // "10%".
        return value.stripTrailingZeros().toPlainString() + "%";
    }

    /** The same for a decimal text; empty for null. */
    public static String getPercentageString(String value) {
        return value == null ? "" : getPercentageString(new BigDecimal(value));
    }
}
