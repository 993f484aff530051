/*
 * Wraps an XMPP error's code and message so it can be thrown and caught.
 */
package com.fentazo.auctions.svc.xmpp.err;

/**
 * An XMPP error reported to the client in a result bundle: the server's code and message.
 */
public class QuickXmppException extends Exception {

    public final int errorCode;

    private QuickXmppException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static QuickXmppException createInstance(int errorCode, String errorMessage) {
        return new QuickXmppException(errorCode, errorMessage);
    }
}
