/*
 * A singleton InputFilter that removes every character other than digits and '-' from the text
 * being entered.
 */
package app.auction.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits and dashes into a North American phone field.
 */
public enum PhoneCharacterFilter implements InputFilter {
    INSTANCE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, pasting "555 12a" keeps "55512", 5 characters out of 7, so the shortened
        // text replaces the input. "555-12" keeps all 6 characters and returns null. A deletion
        // (start == end) keeps 0 of 0 and also passes through.
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                kept.append(c);
            }
        }
        // null keeps the input as it is
        return kept.length() == end - start ? null : kept;
    }
}
