/*
 * Checked exception; MaxSpendableException extends it, RTServerException does not.
 */
package com.fentazo.auctions.svc.err;

/**
 * The server refused a request; the message is the server's.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
