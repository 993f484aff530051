/*
 * Stand-in for ADAL's Logger (Azure AD sign-in, not served here): i(tag, message) logs an info
 * line to logcat.
 */
package com.microsoft.aad.adal;

import android.util.Log;

public class Logger {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
