/*
 * Process-wide store of timed realtime messages, with one append-only list per message type and a
 * flag for whether the timed service is running. Every method synchronizes on the single instance,
 * so a receiving thread can append while the UI reads. Readers get copies taken under the lock, so
 * iterating them never races later appends, and changing them never touches the cache. Lists keep
 * arrival order, so a replay meets messages in the order they came.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupEndMessage;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTTimedBid;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed realtime messages received so far, kept so a screen opened later can replay them, and
 * whether the timed auction service is started.
 */
public class TimedResponseCache {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final TimedResponseCache instance = new TimedResponseCache();

    /**
     * Guarded by the same lock as the lists.
     */
    private boolean serviceStarted;
    private final List<RTTimedBid> rtTimedBidList = new ArrayList<>();
    private final List<RTOutbid> rtOutbidList = new ArrayList<>();
    private final List<RTAuctionEnd> rtAuctionEndList = new ArrayList<>();
    private final List<RTAuctionLotEnd> rtAuctionLotEndList = new ArrayList<>();
    private final List<RTAuctionLotGroupExtendedEndTime> rtAuctionLotGroupExtendedEndTimeList = new ArrayList<>();
    private final List<RTAuctionLotGroupEndMessage> rtGroupLotEndList = new ArrayList<>();

    public static TimedResponseCache getInstance() {
        return instance;
    }

    public synchronized boolean isServiceStarted() {
        return serviceStarted;
    }

    public synchronized void setServiceStarted(boolean serviceStarted) {
        this.serviceStarted = serviceStarted;
    }

    public synchronized void setRTTimedBid(RTTimedBid bid) {
        // Appends without removing duplicates, so the same message added twice is replayed twice.
        rtTimedBidList.add(bid);
    }

    public synchronized List<RTTimedBid> getRTTimedBidList() {
        // A snapshot: messages added after this call are not in it, and the caller may modify it
        // freely.
        return new ArrayList<>(rtTimedBidList);
    }

    public synchronized void setRTOutbid(RTOutbid outbid) {
        rtOutbidList.add(outbid);
    }

    public synchronized List<RTOutbid> getRTOutbidList() {
        return new ArrayList<>(rtOutbidList);
    }

    public synchronized void setRTAuctionEnd(RTAuctionEnd auctionEnd) {
        rtAuctionEndList.add(auctionEnd);
    }

    public synchronized List<RTAuctionEnd> getRTAuctionEndList() {
        return new ArrayList<>(rtAuctionEndList);
    }

    public synchronized void setRTAuctionLotEnd(RTAuctionLotEnd lotEnd) {
        rtAuctionLotEndList.add(lotEnd);
    }

    public synchronized List<RTAuctionLotEnd> getRTAuctionLotEndList() {
        return new ArrayList<>(rtAuctionLotEndList);
    }

    public synchronized void setRTAuctionLotGroupExtendedEndTime(RTAuctionLotGroupExtendedEndTime extendedEndTime) {
        rtAuctionLotGroupExtendedEndTimeList.add(extendedEndTime);
    }

    public synchronized List<RTAuctionLotGroupExtendedEndTime> getRTAuctionLotGroupExtendedEndTimeList() {
        return new ArrayList<>(rtAuctionLotGroupExtendedEndTimeList);
    }

    public synchronized void setRTGroupLotEnd(RTAuctionLotGroupEndMessage groupEnd) {
        rtGroupLotEndList.add(groupEnd);
    }
}
