/*
 * Base of the room's checked bid exceptions; unrelated to ServerException.
 */
package com.fentazo.auctions.svc.err;

/**
 * The live room server could not process a request.
 */
public class RTServerException extends Exception {

    public RTServerException(String message) {
        super(message);
    }
}
