/*
 * Carries only the auction id; the new limit itself is not part of the event.
 */
package com.fentazo.auctions.event;

/**
 * The backend took the new spending limit of an auction registration.
 */
public class UpdateMaxSpendableResponseEvent {

    public final String auctionId;

    public UpdateMaxSpendableResponseEvent(String auctionId) {
        this.auctionId = auctionId;
    }
}
