/*
 * Holds the lot id and the failure as public final fields, so listeners can tell which lot's bid
 * failed.
 */
package com.fentazo.auctions.event;

/**
 * The backend refused the customer's bid on the lot, or it did not reach it; the error's message
 * is the backend's.
 */
public class SubmitBidErrorEvent {

    public final String lotId;
    public final Throwable error;

    public SubmitBidErrorEvent(String lotId, Throwable error) {
        this.lotId = lotId;
        this.error = error;
    }
}
