/*
 * Carries the error of a failed sign-in to whoever listens for it.
 */
package com.fentazo.auctions.event;

public class LoginErrorEvent {

    private final Throwable error;

    public LoginErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
