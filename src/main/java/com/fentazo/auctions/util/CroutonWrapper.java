/*
 * Static shortcuts that queue a Crouton banner on an activity, INFO for plain text and ALERT for
 * errors (by text or string resource), and clear an activity's banners.
 */
package com.fentazo.auctions.util;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * In-screen messages (Crouton) at the top of an activity.
 */
public final class CroutonWrapper {

    private CroutonWrapper() {
    }

    public static void showText(Activity activity, String text) {
        // Each call queues another banner, and Crouton shows them one after another.
        Crouton.makeText(activity, text, Style.INFO).show();
    }

    public static void showAlert(Activity activity, String text) {
        Crouton.makeText(activity, text, Style.ALERT).show();
    }

    public static void showAlert(Activity activity, int textResId) {
        Crouton.makeText(activity, textResId, Style.ALERT).show();
    }

    /** Drops the activity's pending and shown messages. */
    public static void cleanup(Activity activity) {
        Crouton.clearCroutonsForActivity(activity);
    }
}
