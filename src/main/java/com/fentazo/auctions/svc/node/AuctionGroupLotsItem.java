/*
 * Read-only record of one ended lot inside a group end message. Prices and times stay as the texts
 * the message carries, and nothing here parses them.
 */
package com.fentazo.auctions.svc.node;

/**
 * In a lot group end message: one lot of the ended group, with its result.
 */
public class AuctionGroupLotsItem {

    private String id;
    private String status;
    private String soldPrice;
    private String winningBidId;
    private TimedAuctionBidEntry timedAuctionBid;
    private String extendedEndTime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSoldPrice() {
        return soldPrice;
    }

    public String getWinningBidId() {
        return winningBidId;
    }

    /**
     * The getter's name differs from the field name timedAuctionBid.
     */
    public TimedAuctionBidEntry getTimedAuctionBidEntry() {
        return timedAuctionBid;
    }

    public String getExtendedEndTime() {
        return extendedEndTime;
    }
}
