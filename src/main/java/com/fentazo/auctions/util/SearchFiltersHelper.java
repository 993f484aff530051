/*
 * Maps between positions on the vintage range bar and their labels, holding the label resources in
 * tick order. The forward lookup indexes the array directly. The reverse lookup matches a stored
 * year against the labels' text in the current locale.
 */
package com.fentazo.auctions.util;

import android.content.Context;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * The vintage range bar's ticks: index 0 is before 1970 and index 5 the present, both open
 * ends; the ticks between are the decades 1970 to 2000.
 */
public class SearchFiltersHelper {

    private static final int[] VINTAGE_TITLES = {
            R.string.vintage_pre1970,
            R.string.vintage_1970,
            R.string.vintage_1980,
            R.string.vintage_1990,
            R.string.vintage_2000,
            R.string.vintage_present
    };

    /** The string resource labelling a tick. */
    public static int getVintageTitleText(int index) {
        // Valid only for indexes 0 to 5; any other index throws ArrayIndexOutOfBoundsException.
        return VINTAGE_TITLES[index];
    }

    /**
     * The tick of a stored vintage year. A null or unknown year is open-ended: the last tick for
     * the upper bound (isMax), the first for the lower one.
     */
    public static int getVintageProgress(Context context, boolean isMax, String year) {
        if (year != null) {
            for (int i = 0; i < VINTAGE_TITLES.length; i++) {
                // The match is exact and case-sensitive against the resource text. A year stored
                // while another language was active may not match and then falls back to an end
                // tick.
                if (year.equals(context.getString(VINTAGE_TITLES[i]))) {
                    return i;
                }
            }
        }
        return isMax ? VINTAGE_TITLES.length - 1 : 0;
    }
}
