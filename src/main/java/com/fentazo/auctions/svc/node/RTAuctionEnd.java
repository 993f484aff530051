/*
 * Passes TYPE to RTMessage, so a new instance already carries the auctionEnd type; rowId
 * identifies the auction.
 */
package com.fentazo.auctions.svc.node;

/**
 * Server message "auctionEnd": A registered auction has ended.
 */
public class RTAuctionEnd extends RTMessage {

    public static final String TYPE = "auctionEnd";

    public RTAuctionEnd() {
        super(TYPE);
    }

    /** The ended auction's id. */
    private String rowId;

    public String getRowId() {
        return rowId;
    }
}
