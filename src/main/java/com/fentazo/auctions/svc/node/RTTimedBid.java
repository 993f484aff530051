/*
 * Carries one "bid" message from the server: the bid itself, the lot and its auction as they stand
 * after it, and the other lots whose timers the bid moved. No setter or constructor here fills the
 * fields, so they are only read back through the getters.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * Server message "bid": A bid placed on a lot of a registered auction.
 */
public class RTTimedBid extends RTMessage {

    public static final String TYPE = "bid";

    public RTTimedBid() {
        // Hands TYPE to RTMessage so the message carries its "bid" type name.
        super(TYPE);
    }

    /**
     * The bid that was placed, with its bidder's registration and the lot.
     */
    private TimedAuctionBidEntry bid;
    /** The lot the bid is on, as it stands after the bid. */
    private AuctionLotSummaryEntry auctionLot;
    /** The lot's auction, as it stands after the bid (its extended end time). */
    private AuctionSummaryEntry auctionSummaryEntry;
    /** Other lots whose end time the bid extended. */
    private List<LotTimerUpdateAuctionItems> lotTimerUpdateAuctionItems;

    public TimedAuctionBidEntry getBid() {
        return bid;
    }

    public AuctionLotSummaryEntry getAuctionLot() {
        return auctionLot;
    }

    public AuctionSummaryEntry getAuctionSummaryEntry() {
        return auctionSummaryEntry;
    }

    public List<LotTimerUpdateAuctionItems> getLotTimerUpdateAuctionItems() {
        return lotTimerUpdateAuctionItems;
    }
}
