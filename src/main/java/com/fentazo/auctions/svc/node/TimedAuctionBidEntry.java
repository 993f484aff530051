/*
 * Extends BidEntry with the bidder's registration and the lot after the bid.
 */
package com.fentazo.auctions.svc.node;

/**
 * The current (highest) bid of a timed auction lot: the bid, the registration of the bidder who
 * placed it, and the lot as it stands after it.
 */
public class TimedAuctionBidEntry extends BidEntry {

    /**
     * The bidder's registration, which carries the approval state and spending limit.
     */
    private RegistrationEntry registration;
    private AuctionLotSummaryEntry auctionLot;

    public RegistrationEntry getRegistration() {
        return registration;
    }

    public AuctionLotSummaryEntry getAuctionLot() {
        return auctionLot;
    }
}
