/*
 * Keys the failure by auction id, so listeners can tell which registration's spending limit update
 * did not go through.
 */
package com.fentazo.auctions.event;

/**
 * The spending limit update of an auction registration failed.
 */
public class UpdateMaxSpendableErrorEvent {

    public final String auctionId;
    public final Throwable error;

    public UpdateMaxSpendableErrorEvent(String auctionId, Throwable error) {
        this.auctionId = auctionId;
        this.error = error;
    }
}
