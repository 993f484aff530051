/*
 * A single shared tracker whose calls write debug lines under the "Analytics" tag through Timber.
 * Screens report starts, stops, views and events, and the watch-artist helpers wrap trackEvent
 * with a fixed category and action.
 */
package com.fentazo.auctions.util;

import android.app.Activity;

import timber.log.Timber;

/**
 * Screen and event tracking. No analytics service is part of this build: each hit is logged.
 */
public class AnalyticsUtils {

    /**
     * Made when the class loads, so getInstance needs no locking.
     */
    private static final AnalyticsUtils instance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    public void activityStarts(Activity activity) {
        Timber.tag("Analytics").d("start %s", activity.getClass().getSimpleName());
    }

    public void activityStops(Activity activity) {
        Timber.tag("Analytics").d("stop %s", activity.getClass().getSimpleName());
    }

    public void trackView(String screenName) {
        Timber.tag("Analytics").d("view %s", screenName);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        // A missing label or value is printed as null, for example "event
        // UI/WatchArtist/null/null".
        Timber.tag("Analytics").d("event %s/%s/%s/%s", category, action, label, value);
    }

    public void trackWatchArtistEvent() {
        trackEvent("UI", "WatchArtist", null, null);
    }

    public void trackUnwatchArtistEvent(String screen) {
        trackEvent("UI", "UnwatchArtist", screen, null);
    }
}
