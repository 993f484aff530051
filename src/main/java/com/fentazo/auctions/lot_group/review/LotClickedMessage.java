package com.fentazo.auctions.lot_group.review;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;

/**
 * A lot of a group's review was tapped.
 */
public class LotClickedMessage {

    public final AuctionLotSummaryEntry entry;

    public LotClickedMessage(AuctionLotSummaryEntry entry) {
        this.entry = entry;
    }
}
