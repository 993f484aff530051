/*
 * Exposes the error as a public final field rather than through a getter.
 */
package com.fentazo.auctions.event;

/**
 * Creating the account failed (SignUpJob); the error carries the backend's reason.
 */
public class UserRegistrationErrorEvent {

    public final Throwable error;

    public UserRegistrationErrorEvent(Throwable error) {
        this.error = error;
    }
}
