/*
 * Checked RTServerException subtype carrying the room's refusal text; RTServerException handlers
 * catch it.
 */
package com.fentazo.auctions.svc.err;

/**
 * The live room refused a bid from the customer who already holds the high bid.
 */
public class BidAgainstSelfRTException extends RTServerException {

    public BidAgainstSelfRTException(String message) {
        super(message);
    }
}
