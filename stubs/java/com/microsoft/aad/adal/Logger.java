/*
 * Stand-in for ADAL's Logger (Azure AD sign-in, not served here), under the shrunk member name
 * the app calls: h(tag, message) logs an info line to logcat.
 */
package com.microsoft.aad.adal;

import android.util.Log;

public class Logger {

    public static void h(String tag, String message) {
        Log.i(tag, message);
    }
}
