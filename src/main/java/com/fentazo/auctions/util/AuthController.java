/*
 * Stores, reads and removes the auth token in a private preferences file named "auth";
 * isRegistered only checks whether a token is present.
 */
package com.fentazo.auctions.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session: the auth token the backend gave at sign-in, kept in the app's
 * preferences. A user with a token is registered.
 */
public class AuthController {

    private static final String PREFERENCES_FILE = "auth";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final AuthController instance = new AuthController();

    public static AuthController getInstance() {
        return instance;
    }

    /**
     * Fetched on each call through the application instance, so it works only after
     * BaseApplication.onCreate has set that instance.
     */
    private SharedPreferences preferences() {
        return BaseApplication.getAppInstance().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public boolean isRegistered() {
        return getAuthToken() != null;
    }

    public String getAuthToken() {
        return preferences().getString(KEY_AUTH_TOKEN, null);
    }

    public void setTokens(String authToken) {
        // apply writes in the background, but later reads in this process already see the new
        // value.
        preferences().edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    public void clearTokens() {
        // After this, isRegistered returns false.
        preferences().edit().remove(KEY_AUTH_TOKEN).apply();
    }
}
