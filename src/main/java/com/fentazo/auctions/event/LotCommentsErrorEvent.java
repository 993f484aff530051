/*
 * Pairs a lot id with the failure, so a listener can tell which lot's comments request the error
 * belongs to.
 */
package com.fentazo.auctions.event;

/**
 * Loading, writing or editing a lot's comments failed.
 */
public class LotCommentsErrorEvent {

    public final String lotId;
    private final Throwable error;

    public LotCommentsErrorEvent(String lotId, Throwable error) {
        this.lotId = lotId;
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
