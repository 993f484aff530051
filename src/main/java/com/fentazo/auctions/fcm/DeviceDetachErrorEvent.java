/*
 * Carries the error of a failed device detach to whoever listens for it.
 */
package com.fentazo.auctions.fcm;

public class DeviceDetachErrorEvent {

    private final Throwable error;

    public DeviceDetachErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
