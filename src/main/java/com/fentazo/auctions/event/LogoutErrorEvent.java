/*
 * Carries the error of a failed sign-out to whoever listens for it.
 */
package com.fentazo.auctions.event;

public class LogoutErrorEvent {

    private final Throwable error;

    public LogoutErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
