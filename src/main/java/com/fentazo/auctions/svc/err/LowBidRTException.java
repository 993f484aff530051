/*
 * Checked RTServerException subtype whose message is the room's refusal text.
 */
package com.fentazo.auctions.svc.err;

/**
 * The live room refused a bid below the asking price (another bid came first).
 */
public class LowBidRTException extends RTServerException {

    public LowBidRTException(String message) {
        super(message);
    }
}
