/*
 * Holds the lot id with the bid the backend holds, so listeners can tell which lot it concerns.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.BidEntry;

/**
 * The backend holds the customer's bid on the lot.
 */
public class SubmitBidSuccessEvent {

    public final String lotId;
    public final BidEntry bid;

    public SubmitBidSuccessEvent(String lotId, BidEntry bid) {
        this.lotId = lotId;
        this.bid = bid;
    }
}
