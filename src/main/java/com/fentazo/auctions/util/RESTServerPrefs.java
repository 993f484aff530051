/*
 * One lazily created instance, bound to the application context, reads the stored preference on
 * every call. A setServerURL is therefore seen by the next getServerURL, with no caching here.
 */
package com.fentazo.auctions.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * The backend's address: the rest_server_url string, unless a setting overrides it.
 */
public class RESTServerPrefs {

    private static final String PREFERENCES_FILE = "rest_server";
    private static final String KEY_SERVER_URL = "server_url";
    private static RESTServerPrefs instance;

    private final Context context;

    private RESTServerPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * BaseApplication must exist before the first call. The method is synchronized so that two
     * threads cannot create two instances.
     */
    public static synchronized RESTServerPrefs getInstance() {
        if (instance == null) {
            instance = new RESTServerPrefs(BaseApplication.getAppInstance());
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public String getServerURL() {
        return preferences().getString(KEY_SERVER_URL, context.getString(R.string.rest_server_url));
    }

    public void setServerURL(String url) {
        // apply updates the in-memory preferences at once and writes to disk later. Storing null
        // removes the key, so the resource default comes back.
        preferences().edit().putString(KEY_SERVER_URL, url).apply();
    }
}
