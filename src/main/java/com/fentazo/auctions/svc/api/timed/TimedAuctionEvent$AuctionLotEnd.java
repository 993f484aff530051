package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionLotEnd;

/**
 * Wraps an RTAuctionLotEnd from the realtime connection so TimedAuctionService can post it on the
 * timed auction event bus.
 */
public class TimedAuctionEvent$AuctionLotEnd {
    public RTAuctionLotEnd rtAuctionLotEnd;

    public TimedAuctionEvent$AuctionLotEnd(RTAuctionLotEnd rtAuctionLotEnd) {
        this.rtAuctionLotEnd = rtAuctionLotEnd;
    }

    @Override
    public String toString() {
        return AppStringUtils.newBuilder("AuctionLotEnd{rtAuctionLotEnd=").append(this.rtAuctionLotEnd).append('}').toString();
    }
}
