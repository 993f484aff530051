/*
 * Extends ServerException, not RTServerException, so RTServerException handlers miss it.
 */
package com.fentazo.auctions.svc.err;

/**
 * A bid above the customer's spending limit for the auction.
 */
public class MaxSpendableException extends ServerException {

    public MaxSpendableException(String message) {
        super(message);
    }
}
