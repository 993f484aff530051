/*
 * Declares every callback a live room screen implements, one for each kind of room event that
 * LiveSalesEventHandler forwards on the main thread. Most take the payload the handler casts from
 * a RoomMessageEvent. onRejectedBid, onLotPassed and onLotPaused take none because the handler
 * does not read their payload.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.LiveBidResponse;
import com.fentazo.auctions.svc.node.RTBid;
import com.fentazo.auctions.svc.node.RTCurrentAbsenteeBid;
import com.fentazo.auctions.svc.node.RTLotStatusUpdate;
import com.fentazo.auctions.svc.node.RTOffIncrementBidding;
import com.fentazo.auctions.svc.node.RTPendingBid;
import com.fentazo.auctions.svc.node.RTPreviousLotsUpdate;
import com.fentazo.auctions.svc.node.RTState;
import com.fentazo.auctions.svc.node.VideoMetaData;

/**
 * What a live room screen does with the room's messages (LiveSalesEventHandler calls it).
 */
public interface LiveSalesMessageReceiver {

    void onConnected();

    /**
     * Receives the joined message's user and video fields together.
     */
    void onJoinRoom(CustomerDetailRecord userDetails, VideoMetaData videoMetaData);

    /** The lot (or group) on the block, with its state. */
    void onLotMessage(LotWrapper wrapper);

    void onNewBid(RTBid newBid);

    void onCancelledBid(RTBid cancelledBid);

    /**
     * Gets the LiveBidResponse from a bid_response message. This differs from onNewBid, which gets
     * an RTBid from bid messages.
     */
    void onBidSent(LiveBidResponse bidResponse);

    void onRejectedBid();

    /**
     * onHighestBidder through onLotResumed all take RTState, so the method called, not the payload
     * class, tells which room event occurred.
     */
    void onHighestBidder(RTState state);

    void onAskingPriceChanged(RTState state);

    void onCurrentAbsenteeBid(RTCurrentAbsenteeBid absenteeBid);

    void onPendingBids(RTPendingBid pendingBid);

    void onOffIncrementBidding(RTOffIncrementBidding bidding);

    void onFairWarning(RTState state);

    void onLastCall(RTState state);

    void onLotClosed(RTState state);

    void onLotWon(RTState state);

    void onLotPassed();

    void onLotSubjectTo(RTState state);

    void onLotPaused();

    void onLotResumed(RTState state);

    void onPlainMessage(RTState state);

    /**
     * The two update callbacks come from lot_status_update and previous_lots_update messages.
     */
    void onLotStatusUpdate(RTLotStatusUpdate update);

    void onPreviousLotsUpdate(RTPreviousLotsUpdate update);

    /** The group's winner chooses the lots they take; the others wait. */
    void onMessage(StartSelectingLotsMessage message);
}
