/*
 * Checks form fields and shows validation messages, inline on text fields and as a toast
 * elsewhere.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Form checks shared by the registration and profile screens.
 */
public class ValidateUtil {

    /** True when the field holds something other than blanks. */
    public static boolean validateTextFieldNonEmpty(TextView field) {
        // A null field counts as empty, and trimming means a field of only spaces fails the check.
        return field != null && field.getText().toString().trim().length() > 0;
    }

    /**
     * Shows the message on the view: as its error when it is a text field (focused so the user
     * sees it), otherwise as a toast.
     */
    public static void setError(Activity activity, View view, String message) {
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            field.setError(message);
            field.requestFocus();
        } else if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
