package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionLotGroupEndMessage;

/**
 * Wraps an RTAuctionLotGroupEndMessage from the realtime connection. TimedAuctionService posts it
 * on the timed auction event bus and also caches the message.
 */
public class TimedAuctionEvent$AuctionLotGroupEndMessage {
    public RTAuctionLotGroupEndMessage rtAuctionLotGroupEndMessage;

    public TimedAuctionEvent$AuctionLotGroupEndMessage(RTAuctionLotGroupEndMessage rtAuctionLotGroupEndMessage) {
        this.rtAuctionLotGroupEndMessage = rtAuctionLotGroupEndMessage;
    }

    @Override
    public String toString() {
        return AppStringUtils.newBuilder("AuctionLotGroupEndMessage{rtAuctionLotGroupEndMessage=").append(this.rtAuctionLotGroupEndMessage).append('}').toString();
    }
}
