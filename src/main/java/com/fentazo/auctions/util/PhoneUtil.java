/*
 * Opens the dialer with the number filled in, through a chooser with the caller's title.
 * ACTION_DIAL leaves placing the call to the user, so no call permission is involved.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls a phone number through the device's dialer.
 */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    public static void callPhone(Activity activity, String number, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
