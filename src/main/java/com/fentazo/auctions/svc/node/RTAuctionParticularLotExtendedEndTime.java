/*
 * Carries the lots one extension touched, each in a nested AuctionLot with its id, new end time,
 * status, sold price and current timed bid. Unlike the group message, it uses its own lot type
 * rather than AuctionLotSummaryEntry. Its constructor stamps TYPE through RTMessage.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * Server message "auctionParticularLotExtendedEndTime": The end time of one particular lot was extended.
 */
public class RTAuctionParticularLotExtendedEndTime extends RTMessage {

    public static final String TYPE = "auctionParticularLotExtendedEndTime";

    public RTAuctionParticularLotExtendedEndTime() {
        super(TYPE);
    }

    /** One lot whose end time was extended, with its state. */
    public static class AuctionLot {
        /** The lot's id. */
        private String rowId;
        /**
         * A server UTC text, like the other end times, left unparsed.
         */
        private String extendedEndTime;
        private String status;
        private String soldPrice;
        private TimedAuctionBidEntry timedAuctionBid;

        public String getRowId() {
            return rowId;
        }

        public String getExtendedEndTime() {
            return extendedEndTime;
        }

        public String getStatus() {
            return status;
        }

        public String getSoldPrice() {
            return soldPrice;
        }

        public TimedAuctionBidEntry getTimedAuctionBid() {
            return timedAuctionBid;
        }
    }

    private List<AuctionLot> auctionLots;

    public List<AuctionLot> getAuctionLots() {
        return auctionLots;
    }
}
