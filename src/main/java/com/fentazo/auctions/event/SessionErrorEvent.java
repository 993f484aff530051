/*
 * Carries the error of a failed session operation to whoever listens for it.
 */
package com.fentazo.auctions.event;

public class SessionErrorEvent {

    private final Throwable error;

    public SessionErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
