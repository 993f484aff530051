/*
 * Sets its type through the RTMessage constructor and carries the whole group's lots in one list,
 * so every lot of the group comes in the same message.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * Server message "auctionLotGroupEnd": A group of lots of a registered auction has ended.
 */
public class RTAuctionLotGroupEndMessage extends RTMessage {

    public static final String TYPE = "auctionLotGroupEnd";

    public RTAuctionLotGroupEndMessage() {
        super(TYPE);
    }

    /** The lots of the ended group, with their results. */
    private List<AuctionGroupLotsItem> auctionLots;

    public List<AuctionGroupLotsItem> getAuctionLots() {
        return auctionLots;
    }
}
