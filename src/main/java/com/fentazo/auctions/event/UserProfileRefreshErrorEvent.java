/*
 * Carries the error of a failed profile refresh to whoever listens for it.
 */
package com.fentazo.auctions.event;

public class UserProfileRefreshErrorEvent {

    private final Throwable error;

    public UserProfileRefreshErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
