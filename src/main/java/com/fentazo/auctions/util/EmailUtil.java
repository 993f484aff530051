/*
 * Opens the device's mail apps with a prepared message. A mailto SENDTO intent, which only mail
 * apps answer, carries the recipient, subject and body, and a chooser with the given title lets
 * the user pick the app.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Writes an email through the device's mail apps.
 */
public final class EmailUtil {

    private EmailUtil() {
    }

    public static void sendEmail(Activity activity, String to, String subject, String body, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
