/*
 * Stores three realtime endpoint URLs in their own private preferences file. Each getter reads on
 * every call, with its string resource as the default. A single lazily created instance is bound
 * to the application context, so no activity is held. Setters write with apply, and the next
 * getter already sees the new value.
 */
package com.fentazo.auctions.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * The timed auction realtime servers' addresses: the websocket URL and the Ably realtime server
 * (ws://host:port, or wss://), the timed_socket_url and ably_realtime_url strings unless a setting
 * overrides them.
 */
public class RealtimeServerPrefs {

    /**
     * This file is separate from the rest_server file, so the backend and realtime overrides are
     * kept apart.
     */
    private static final String PREFERENCES_FILE = "realtime_server";
    private static final String KEY_TIMED_SOCKET_URL = "timed_socket_url";
    private static final String KEY_ABLY_URL = "ably_realtime_url";
    private static final String KEY_LIVE_SOCKET_URL = "live_socket_url";
    private static RealtimeServerPrefs instance;

    private final Context context;

    private RealtimeServerPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * BaseApplication must be created before the first call. The method is synchronized so only
     * one instance is ever built.
     */
    public static synchronized RealtimeServerPrefs getInstance() {
        if (instance == null) {
            instance = new RealtimeServerPrefs(BaseApplication.getAppInstance());
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public String getTimedSocketURL() {
        return preferences().getString(KEY_TIMED_SOCKET_URL, context.getString(R.string.timed_socket_url));
    }

    public void setTimedSocketURL(String url) {
        // Passing null removes the stored key, and the getter falls back to the resource default;
        // the same holds for the other setters.
        preferences().edit().putString(KEY_TIMED_SOCKET_URL, url).apply();
    }

    public String getAblyURL() {
        return preferences().getString(KEY_ABLY_URL, context.getString(R.string.ably_realtime_url));
    }

    public void setAblyURL(String url) {
        preferences().edit().putString(KEY_ABLY_URL, url).apply();
    }

    /** The live sale room's websocket (the live_socket_url string unless set). */
    public String getLiveSocketURL() {
        return preferences().getString(KEY_LIVE_SOCKET_URL, context.getString(R.string.live_socket_url));
    }

    public void setLiveSocketURL(String url) {
        preferences().edit().putString(KEY_LIVE_SOCKET_URL, url).apply();
    }
}
