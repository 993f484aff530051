/*
 * Groups the plain event and payload classes that screens and LiveAuctionService exchange on the
 * live sales bus. Screens post the request events, which the service turns into outgoing frames.
 * The service posts ConnectedEvent, ConnectionErrorEvent and RoomMessageEvent back; a
 * RoomMessageEvent holds a payload such as JoinedMessage or ErrorMessage that Gson fills from the
 * room's JSON by field name.
 */
package com.fentazo.auctions.svc.api.live;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.svc.node.VideoMetaData;

import java.math.BigDecimal;
import java.util.List;

/**
 * The live room's events on the live sales bus (BaseApplication.getLiveSalesEventBus): the screen
 * asks the service (bid, leave, reconnect), the service tells the screen what the room said.
 */
public final class LiveSales {

    /**
     * Private constructor: the class serves only as a namespace for its nested types.
     */
    private LiveSales() {
    }

    /** Leave the room: the service disconnects and stops. */
    public static class LeaveRoomEvent {
    }

    /** Connect the room's websocket again. */
    public static class RequestWebSocketConnectionEvent {
    }

    /** A bid on the lot (or the group of lots) with this id; the amount is a percentage in percentage bidding. */
    public static class BidEvent {
        /**
         * The service sends id under lotId in both cases and sends this flag as its own field, so
         * the room tells lots from groups by group alone.
         */
        public final boolean group;
        public final String id;
        /**
         * BigDecimal keeps the amount exact; whether the room reads it as a percentage is set by
         * the service from the held auction, not by this event.
         */
        public final BigDecimal amount;

        public BidEvent(boolean group, String id, BigDecimal amount) {
            this.group = group;
            this.id = id;
            this.amount = amount;
        }
    }

    /** The winner's choice of the group's lots. */
    public static class SelectLotsEvent {
        public final String groupId;
        public final List<String> lotIds;

        public SelectLotsEvent(String groupId, List<String> lotIds) {
            this.groupId = groupId;
            this.lotIds = lotIds;
        }
    }

    /** The room was joined again (e.g. after signing in), with the auction as it is now. */
    public static class JoinRoomResponseEvent {
        private final JoinRoomResponse joinRoomResponse;
        private final AuctionSummaryEntry auction;

        public JoinRoomResponseEvent(JoinRoomResponse joinRoomResponse, AuctionSummaryEntry auction) {
            this.joinRoomResponse = joinRoomResponse;
            this.auction = auction;
        }

        public JoinRoomResponse getJoinRoomResponse() {
            return joinRoomResponse;
        }

        public AuctionSummaryEntry getAuction() {
            return auction;
        }
    }

    /** The room's websocket opened. */
    public static class ConnectedEvent {
    }

    /** The room's websocket failed. */
    public static class ConnectionErrorEvent {
        public final Exception error;

        public ConnectionErrorEvent(Exception error) {
            this.error = error;
        }
    }

    /** A message of the room: its type (the TYPE_ names) and what it carries, read from the server's JSON. */
    public static class RoomMessageEvent {
        public final String type;
        /**
         * Its class comes from LiveAuctionService.MESSAGE_TYPES for the type, e.g. an RTState for
         * fair_warning; it is null when the frame had no message.
         */
        public final Object message;

        public RoomMessageEvent(String type, Object message) {
            this.type = type;
            this.message = message;
        }
    }

    /** The room took the join: the customer as the room knows them (none for a guest) and the video. */
    public static class JoinedMessage {
        /**
         * Gson fills these by reflection, so the field names must match the room's JSON keys.
         */
        public CustomerDetailRecord user;
        public VideoMetaData video;
    }

    /** A request the room refused: code (low_bid, bid_against_self, max_spendable, rejected) and text. */
    public static class ErrorMessage {
        /**
         * Set by Gson from a bid_error or join_error frame; either field stays null if the frame
         * omits it.
         */
        public String code;
        public String text;
    }
}
