/*
 * Pairs a lot id with its new end time as a server UTC text, left unparsed for callers to read.
 */
package com.fentazo.auctions.svc.node;

/**
 * In a timed bid message: a lot whose end time the bid extended, with its new end time.
 */
public class LotTimerUpdateAuctionItems {

    private String id;
    private String extendedEndTime;

    public String getId() {
        return id;
    }

    public String getExtendedEndTime() {
        return extendedEndTime;
    }
}
