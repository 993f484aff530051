/*
 * Carries the auction id and the cause of a failed bidder registration, both fixed at creation.
 */
package com.fentazo.auctions.event;

/**
 * A bidder registration the backend refused or did not get (RegisterForAuctionJob).
 */
public class AuctionRegistrationErrorEvent {

    public final String auctionId;
    public final Throwable error;

    public AuctionRegistrationErrorEvent(String auctionId, Throwable error) {
        this.auctionId = auctionId;
        this.error = error;
    }
}
