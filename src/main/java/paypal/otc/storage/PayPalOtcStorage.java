/*
 * Opens the private PayPalOTC SharedPreferences file and keeps it together with the application
 * Context.
 */
package paypal.otc.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PayPalOtcStorage {

    private static final String PREFERENCES_FILE = "PayPalOTC";

    public final SharedPreferences preferences;
    public final Context context;

    public PayPalOtcStorage(@NonNull Context context) {
        // Keeping the application context instead of the given one means a passed Activity isn't
        // held alive by this object.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

}
