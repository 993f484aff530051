/*
 * Carries the fetched auction summary to listeners, fixed at creation.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

/**
 * The auction a GetAuctionJob fetched.
 */
public class AuctionResponseEvent {

    public final AuctionSummaryEntry auction;

    public AuctionResponseEvent(AuctionSummaryEntry auction) {
        this.auction = auction;
    }
}
