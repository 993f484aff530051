package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionEnd;

/**
 * Wraps an RTAuctionEnd from the realtime connection so TimedAuctionService can post it on the
 * timed auction event bus.
 */
public class TimedAuctionEvent$AuctionEnd {
    public RTAuctionEnd rtAuctionEnd;

    public TimedAuctionEvent$AuctionEnd(RTAuctionEnd rtAuctionEnd) {
        this.rtAuctionEnd = rtAuctionEnd;
    }

    @Override
    public String toString() {
        return AppStringUtils.newBuilder("AuctionEnd{rtAuctionEnd=").append(this.rtAuctionEnd).append('}').toString();
    }
}
