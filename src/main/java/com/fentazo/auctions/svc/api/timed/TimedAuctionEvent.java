/*
 * Holds one wrapper type per realtime message class for the timed auction event bus, so a
 * subscriber can pick a message by the wrapper's class alone. Each wrapper only stores the parsed
 * message in a public, non-final field. Connect and Disconnect carry no data and act as commands.
 * The nested classes are static, so they are created without an outer instance.
 */
package com.fentazo.auctions.svc.api.timed;

import app.strings.AppStringUtils;

import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupEndMessage;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTTimedBid;

/**
 * The events TimedAuctionService posts on the timed auction event bus, one nested class per server
 * message (each holds its message in its rt* field), and Connect / Disconnect, which ask the service
 * to connect or disconnect.
 */
public class TimedAuctionEvent {

    /**
     * Wraps an RTAuctionEnd from the realtime connection so TimedAuctionService can post it on the
     * timed auction event bus.
     */
    public static class AuctionEnd {
        /**
         * Public and not final, like every rt field here, so a subscriber can read or replace the
         * message it received.
         */
        public RTAuctionEnd rtAuctionEnd;

        /**
         * Stores the reference as given; nothing here rejects null.
         */
        public AuctionEnd(RTAuctionEnd rtAuctionEnd) {
            this.rtAuctionEnd = rtAuctionEnd;
        }

        @Override
        public String toString() {
            // Produces e.g. AuctionEnd{rtAuctionEnd=...} with the message's own toString inside,
            // built through the AppStringUtils builder.
            return AppStringUtils.newBuilder("AuctionEnd{rtAuctionEnd=").append(this.rtAuctionEnd).append('}').toString();
        }
    }

    /**
     * Wraps an RTAuctionLotEnd from the realtime connection so TimedAuctionService can post it on the
     * timed auction event bus.
     */
    public static class AuctionLotEnd {
        public RTAuctionLotEnd rtAuctionLotEnd;

        public AuctionLotEnd(RTAuctionLotEnd rtAuctionLotEnd) {
            this.rtAuctionLotEnd = rtAuctionLotEnd;
        }

        @Override
        public String toString() {
            // Same pattern as AuctionEnd's toString, naming this wrapper and its field.
            return AppStringUtils.newBuilder("AuctionLotEnd{rtAuctionLotEnd=").append(this.rtAuctionLotEnd).append('}').toString();
        }
    }

    /**
     * Wraps an RTAuctionLotGroupEndMessage from the realtime connection. TimedAuctionService posts it
     * on the timed auction event bus and also caches the message.
     */
    public static class AuctionLotGroupEndMessage {
        public RTAuctionLotGroupEndMessage rtAuctionLotGroupEndMessage;

        public AuctionLotGroupEndMessage(RTAuctionLotGroupEndMessage rtAuctionLotGroupEndMessage) {
            this.rtAuctionLotGroupEndMessage = rtAuctionLotGroupEndMessage;
        }

        @Override
        public String toString() {
            // Same pattern again; the text is only as detailed as the message's own toString.
            return AppStringUtils.newBuilder("AuctionLotGroupEndMessage{rtAuctionLotGroupEndMessage=").append(this.rtAuctionLotGroupEndMessage).append('}').toString();
        }
    }

    /**
     * Wraps an RTAuctionLotGroupExtendedEndTime from the realtime connection. TimedAuctionService
     * posts it on the timed auction event bus and also stores it in TimedResponseCache.
     */
    public static class AuctionLotGroupExtendedEndTime {
        public RTAuctionLotGroupExtendedEndTime rtAuctionLotGroupExtendedEndTime;

        public AuctionLotGroupExtendedEndTime(RTAuctionLotGroupExtendedEndTime rtAuctionLotGroupExtendedEndTime) {
            this.rtAuctionLotGroupExtendedEndTime = rtAuctionLotGroupExtendedEndTime;
        }

        @Override
        public String toString() {
            return AppStringUtils.newBuilder("AuctionLotGroupExtendedEndTime{rtAuctionLotGroupExtendedEndTime=").append(this.rtAuctionLotGroupExtendedEndTime).append('}').toString();
        }
    }

    /**
     * Wraps an RTAuctionParticularLotExtendedEndTime from the realtime connection. Unlike the other
     * end-time events, TimedAuctionService only posts this one and never stores it in
     * TimedResponseCache.
     */
    public static class AuctionParticularLotExtendedEndTime {
        public RTAuctionParticularLotExtendedEndTime rtAuctionParticularLotExtendedEndTime;

        public AuctionParticularLotExtendedEndTime(RTAuctionParticularLotExtendedEndTime rtAuctionParticularLotExtendedEndTime) {
            this.rtAuctionParticularLotExtendedEndTime = rtAuctionParticularLotExtendedEndTime;
        }

        @Override
        public String toString() {
            // Same pattern as the other wrappers' toString methods.
            return AppStringUtils.newBuilder("AuctionParticularLotExtendedEndTime{rtAuctionParticularLotExtendedEndTime=").append(this.rtAuctionParticularLotExtendedEndTime).append('}').toString();
        }
    }

    /**
     * Wraps an RTTimedBid from the realtime connection; TimedAuctionService posts it and caches the
     * message.
     */
    public static class Bid {
        /**
         * Unlike the end-time wrappers, Bid has no toString override, so logging it shows Object's
         * default class-and-hash form.
         */
        public RTTimedBid rtTimedBid;

        public Bid(RTTimedBid rtTimedBid) {
            this.rtTimedBid = rtTimedBid;
        }
    }

    /**
     * Wraps an RTOutbid, a bid that outbid this connection's customer; TimedAuctionService posts it
     * and caches the message as an outbid.
     */
    public static class Outbid {
        /**
         * Also has no toString override, so logging it gives the default form.
         */
        public RTOutbid rtOutbid;

        public Outbid(RTOutbid rtOutbid) {
            this.rtOutbid = rtOutbid;
        }
    }

    /**
     * Asks TimedAuctionService to connect.
     */
    public static class Connect {
    }

    /**
     * Asks TimedAuctionService to disconnect.
     */
    public static class Disconnect {
    }
}
