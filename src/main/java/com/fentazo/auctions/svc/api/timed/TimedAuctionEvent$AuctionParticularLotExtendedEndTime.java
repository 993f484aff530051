package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;

/**
 * Wraps an RTAuctionParticularLotExtendedEndTime from the realtime connection. Unlike the other
 * end-time events, TimedAuctionService only posts this one and never stores it in
 * TimedResponseCache.
 */
public class TimedAuctionEvent$AuctionParticularLotExtendedEndTime {
    public RTAuctionParticularLotExtendedEndTime rtAuctionParticularLotExtendedEndTime;

    public TimedAuctionEvent$AuctionParticularLotExtendedEndTime(RTAuctionParticularLotExtendedEndTime rtAuctionParticularLotExtendedEndTime) {
        this.rtAuctionParticularLotExtendedEndTime = rtAuctionParticularLotExtendedEndTime;
    }

    @Override
    public String toString() {
        return AppStringUtils.newBuilder("AuctionParticularLotExtendedEndTime{rtAuctionParticularLotExtendedEndTime=").append(this.rtAuctionParticularLotExtendedEndTime).append('}').toString();
    }
}
