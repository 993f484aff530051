/*
 * Keys a failed lot query by its URL; unlike most error events here, the error arrives as a
 * ClientErrorWrapper rather than a Throwable.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.err.ClientErrorWrapper;

/**
 * A lot query that failed.
 */
public class LotQueryErrorEvent {

    public final String queryUrl;
    private final ClientErrorWrapper error;

    public LotQueryErrorEvent(String queryUrl, ClientErrorWrapper error) {
        this.queryUrl = queryUrl;
        this.error = error;
    }

    public ClientErrorWrapper getError() {
        return error;
    }
}
