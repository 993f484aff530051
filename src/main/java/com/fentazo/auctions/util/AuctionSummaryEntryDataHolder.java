/*
 * A single static slot: one screen stores an auction with setData, and a later one reads it with
 * getData.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

/**
 * Hands an auction to the next screen without putting it in the intent (the registration screen
 * reads the one the auction screen set).
 */
public class AuctionSummaryEntryDataHolder {

    /**
     * Holds the last auction set until it is replaced, so hasData stays true after a read;
     * setData(null) empties it.
     */
    private static AuctionSummaryEntry data;

    public static void setData(AuctionSummaryEntry auction) {
        data = auction;
    }

    public static AuctionSummaryEntry getData() {
        return data;
    }

    public static boolean hasData() {
        return data != null;
    }
}
