/*
 * Tracks whether any of the application's activities is resumed and tells registered listeners on
 * each change, using lifecycle callbacks delivered on the main thread. A resume flips to
 * foreground at once; a pause only schedules a check half a second later. When moving from one
 * activity to the next, the new one resumes within the delay, so background is never reported. get
 * must be called with the Application so that the callbacks are registered.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (an activity resumes while none was)
 * and when it goes to the background (no activity resumed for half a second after a pause).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY_MS = 500;
    private static Foreground instance;

    private final Application application;
    /**
     * Copy-on-write, so a listener can add or remove listeners while it is being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    /**
     * Starts true, so no activity counts as resumed before the first onActivityResumed.
     */
    private boolean paused = true;
    private Runnable check;

    private Foreground(Application application) {
        this.application = application;
    }

    /** The application's Foreground, registered for its activities' callbacks on first use. */
    public static synchronized Foreground get(Application application) {
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancels a pending background check: an activity resumed within the delay, so the app
        // never left.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Example: A pauses at 0 ms and B resumes at 120 ms, so the check posted at 0 is removed,
        // foreground stays true and no listener fires. If nothing resumes, at 500 ms foreground
        // and paused are both true, and the listeners hear onBecameBackground once.
        handler.postDelayed(check = () -> {
            if (foreground && paused) {
                foreground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }, CHECK_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
