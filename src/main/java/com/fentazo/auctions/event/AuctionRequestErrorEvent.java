/*
 * Keeps the failed auction's id and the cause together, both fixed at creation.
 */
package com.fentazo.auctions.event;

/**
 * A GetAuctionJob that failed.
 */
public class AuctionRequestErrorEvent {

    public final String auctionId;
    public final Throwable error;

    public AuctionRequestErrorEvent(String auctionId, Throwable error) {
        this.auctionId = auctionId;
        this.error = error;
    }
}
