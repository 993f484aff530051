/*
 * Mirrors the reply's nesting: the bid id and the manual-bidding flag sit inside a response
 * object, which is null when the reply has none. The flag reads false whenever it is absent.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * The live room's answer to the customer's bid: the bid was received, and whether the auctioneer
 * takes bids by hand (the bid then waits until taken).
 */
public class LiveBidResponse implements Serializable {

    public static class Response implements Serializable {
        private String bidId;
        private boolean manualBiddingAllowed;

        public String getBidId() {
            return bidId;
        }

        public boolean isManualBiddingAllowed() {
            return manualBiddingAllowed;
        }
    }

    private Response response;

    public Response getResponse() {
        return response;
    }
}
