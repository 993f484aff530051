/*
 * Carries every lot of the group in one list of AuctionLotSummaryEntry, each with its own extended
 * end time, and stamps its type through the RTMessage constructor.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * Server message "auctionLotGroupExtendedEndTime": The end time of a group of lots was extended.
 */
public class RTAuctionLotGroupExtendedEndTime extends RTMessage {

    public static final String TYPE = "auctionLotGroupExtendedEndTime";

    public RTAuctionLotGroupExtendedEndTime() {
        super(TYPE);
    }

    /** The group's lots with their status and extended end time. */
    private List<AuctionLotSummaryEntry> lots;

    public List<AuctionLotSummaryEntry> getLots() {
        return lots;
    }
}
