/*
 * Keys a detail-loading failure by the requested URL, so a listener can match it to its own
 * request.
 */
package com.fentazo.auctions.event;

/**
 * Loading a lot's details from this URL failed.
 */
public class LotDetailsErrorEvent {

    public final String url;
    private final Exception error;

    public LotDetailsErrorEvent(String url, Exception error) {
        this.url = url;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
