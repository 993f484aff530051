/*
 * Null-tolerant checks that pair realtime timed-auction messages with a screen's data. One reads
 * the lot id from a bid, and two overloads decide whether an auction end message or an extended
 * end time message concerns a given auction.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.api.timed.TimedAuctionEvent;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.RTTimedBid;

/**
 * Reads which lot or auction a timed auction message is about.
 */
public class AuctionMessagesUtils {

    /** The id of the lot the bid is on; null when the message names no lot. */
    public static String getAuctionLotId(RTTimedBid bid) {
        // A null bid gives null as well.
        return (bid == null || bid.getAuctionLot() == null) ? null : bid.getAuctionLot().getId();
    }

    /** Whether the auction end message is for this auction; false when either is missing. */
    public static boolean isMessageForAuction(TimedAuctionEvent.AuctionEnd event, AuctionSummaryEntry auction) {
        // Matched by id: the end message's row id must equal the auction's id.
        return event != null && event.rtAuctionEnd != null && auction != null
                && auction.getId() != null && auction.getId().equals(event.rtAuctionEnd.getRowId());
    }

    /** Whether the lot group's extended end time message has a lot of this auction; false when either is missing. */
    public static boolean isMessageForAuction(TimedAuctionEvent.AuctionLotGroupExtendedEndTime event, AuctionSummaryEntry auction) {
        // Any missing piece, including a null id on the auction, gives false rather than an
        // exception.
        if (event == null || event.rtAuctionLotGroupExtendedEndTime == null || auction == null || auction.getId() == null
                || event.rtAuctionLotGroupExtendedEndTime.getLots() == null) {
            return false;
        }
        // One lot of this auction is enough, and the loop returns as soon as it finds one; lots
        // without an auction are skipped.
        for (AuctionLotSummaryEntry lot : event.rtAuctionLotGroupExtendedEndTime.getLots()) {
            if (lot.getAuction() != null && auction.getId().equals(lot.getAuction().getId())) {
                return true;
            }
        }
        return false;
    }
}
