/*
 * Declares the three error callbacks: LiveSalesEventHandler sends join, connection and bid
 * failures here, each as an Exception.
 */
package com.fentazo.auctions.util;

/**
 * What a live room screen does with the room's errors (LiveSalesEventHandler calls it).
 */
public interface LiveSalesErrorReceiver {

    void onJoinRoomError(Exception e);

    void onConnectionError(Exception e);

    /** The room refused the bid: LowBidRTException, BidAgainstSelfRTException, MaxSpendableException, ServerException or RTServerException. */
    void onBidError(Exception e);
}
