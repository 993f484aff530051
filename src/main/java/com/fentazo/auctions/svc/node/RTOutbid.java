/*
 * Sets type after the RTTimedBid constructor runs, so TYPE replaces whatever type that constructor
 * set.
 */
package com.fentazo.auctions.svc.node;

/**
 * Server message "outbid": a bid that outbid the customer this connection registered for. It is
 * an RTTimedBid, sent to that customer in place of the plain bid.
 */
public class RTOutbid extends RTTimedBid {

    public static final String TYPE = "outbid";

    public RTOutbid() {
        type = TYPE;
    }
}
