/*
 * Carries one lot's end: its id and status, and the sold price and buyer's premium as texts. It
 * holds the winning bid both by id and as a full timed bid, plus the extended end time when there
 * was one. The constructor stamps TYPE on the message, so a built instance matches the type the
 * parser reads.
 */
package com.fentazo.auctions.svc.node;

/**
 * Server message "auctionLotEnd": One lot of a registered auction has ended.
 */
public class RTAuctionLotEnd extends RTMessage {

    public static final String TYPE = "auctionLotEnd";

    public RTAuctionLotEnd() {
        super(TYPE);
    }

    /** The ended lot's id. */
    private String rowId;
    private String status;
    private String soldPrice;
    private String winningBidId;
    private TimedAuctionBidEntry winningBid;
    private String buyersPremiumAmount;

    public String getRowId() {
        return rowId;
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

    public TimedAuctionBidEntry getWinningBid() {
        return winningBid;
    }

    public String getBuyersPremiumAmount() {
        return buyersPremiumAmount;
    }

    /** The lot's end time as extended; null when not extended. */
    private String extendedEndTime;

    public String getExtendedEndTime() {
        return extendedEndTime;
    }
}
