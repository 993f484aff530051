package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;

/**
 * Wraps an RTAuctionLotGroupExtendedEndTime from the realtime connection. TimedAuctionService
 * posts it on the timed auction event bus and also stores it in TimedResponseCache.
 */
public class TimedAuctionEvent$AuctionLotGroupExtendedEndTime {
    public RTAuctionLotGroupExtendedEndTime rtAuctionLotGroupExtendedEndTime;

    public TimedAuctionEvent$AuctionLotGroupExtendedEndTime(RTAuctionLotGroupExtendedEndTime rtAuctionLotGroupExtendedEndTime) {
        this.rtAuctionLotGroupExtendedEndTime = rtAuctionLotGroupExtendedEndTime;
    }

    @Override
    public String toString() {
        return AppStringUtils.newBuilder("AuctionLotGroupExtendedEndTime{rtAuctionLotGroupExtendedEndTime=").append(this.rtAuctionLotGroupExtendedEndTime).append('}').toString();
    }
}
