/*
 * Converts a title spinner position into the English title the backend expects, skipping the
 * caption row.
 */
package com.fentazo.auctions.util;

/**
 * The title spinners show R.array.title_array in the user's language behind a caption row at
 * position 0; the backend takes the title in English. This maps a spinner position to it.
 */
public class SpinnerTitleLanguageUtil {

    /** The English titles, in the order of R.array.title_array. */
    private static final String[] TITLES = {"Mr", "Mrs", "Ms", "Miss", "Dr"};

    /** The title at the spinner position; null for the caption row or a position past the list. */
    public static String getTitle(int position) {
        // Shifts past the caption row; e.g. position 3 gives index 2, which is "Ms", while
        // position 6 gives index 5, past the end, so null.
        int index = position - 1;
        return index >= 0 && index < TITLES.length ? TITLES[index] : null;
    }
}
