/*
 * Pairs the auction id with the registration the backend returned, fixed at creation, so listeners
 * can match it to their own auction.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.RegistrationEntry;

/**
 * The backend took the bidder registration for an auction (RegisterForAuctionJob).
 */
public class AuctionRegistrationSuccessEvent {

    public final String auctionId;
    public final RegistrationEntry registration;

    public AuctionRegistrationSuccessEvent(String auctionId, RegistrationEntry registration) {
        this.auctionId = auctionId;
        this.registration = registration;
    }
}
