/*
 * Wraps a Throwable so a screen can show its message as a crouton alert.
 */
package com.fentazo.auctions.svc.err;

import android.app.Activity;

import com.fentazo.auctions.util.CroutonWrapper;

/**
 * A failed backend call as the screens show it.
 */
public class ClientErrorWrapper {

    public final Throwable error;

    public ClientErrorWrapper(Throwable error) {
        this.error = error;
    }

    public String getMessage() {
        // Delegates to the wrapped error, so the shown text is whatever its getMessage returns,
        // which may be null.
        return error.getMessage();
    }

    /**
     * Shows the error's message over the screen; nothing when the screen is gone.
     */
    public static void showErrorCrouton(Activity activity, ClientErrorWrapper error) {
        // A null wrapper is skipped as well as a missing screen.
        if (activity == null || error == null) return;
        CroutonWrapper.showAlert(activity, error.getMessage());
    }
}
