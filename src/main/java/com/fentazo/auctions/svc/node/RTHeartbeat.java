/*
 * Has no fields beyond its type, which the constructor sets to heartbeat through RTMessage.
 */
package com.fentazo.auctions.svc.node;

/**
 * Server message "heartbeat": The server's keep-alive; the first one after connecting makes the app register.
 */
public class RTHeartbeat extends RTMessage {

    public static final String TYPE = "heartbeat";

    public RTHeartbeat() {
        super(TYPE);
    }
}
