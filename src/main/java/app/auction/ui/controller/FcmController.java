/*
 * Keeps a per-installation id in a private preferences file named "fcm". register creates a random
 * UUID only when none is stored, so repeated calls keep the same id. unregister deletes it, so the
 * next register produces a new one. The nested Preferences class wraps SharedPreferences with
 * single-key reads that return null when absent. Its writes use apply, which updates memory at
 * once and saves to disk asynchronously.
 */
package app.auction.ui.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.android.jobqueue.JobManager;

import java.util.UUID;

/**
 * The device's push registration. Firebase is not part of this build: registering gives the
 * device an installation id of its own, which the backend's device routes use to tell devices
 * apart; unregistering drops it.
 */
public class FcmController {

    public static final String KEY_INSTALLATION_ID = "key_installation_id";

    /** The controller's stored values, read with a single key (null when absent). */
    public static class Preferences {
        private final SharedPreferences sharedPreferences;

        Preferences(Context context) {
            sharedPreferences = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
        }

        public String getString(String key) {
            return sharedPreferences.getString(key, null);
        }

        public void putString(String key, String value) {
            sharedPreferences.edit().putString(key, value).apply();
        }

        public void remove(String key) {
            sharedPreferences.edit().remove(key).apply();
        }
    }

    public final Context context;
    public final JobManager jobManager;
    public final Preferences preferences;

    public FcmController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
        this.preferences = new Preferences(context);
    }

    /** Gives the device an installation id, once. */
    public void register() {
        // Checking first makes register idempotent: calling it twice keeps the first UUID.
        if (preferences.getString(KEY_INSTALLATION_ID) == null) {
            preferences.putString(KEY_INSTALLATION_ID, UUID.randomUUID().toString());
        }
    }

    public void unregister() {
        preferences.remove(KEY_INSTALLATION_ID);
    }
}
