/*
 * The public type field is the only thing every message shares. Subclasses fix it in their
 * constructors, and the no-argument constructor leaves it null.
 */
package com.fentazo.auctions.svc.node;

/**
 * A message on the timed auction realtime connection: a JSON object whose "type" names its kind.
 * TimedWebsocketJsonParser reads a server message into the subclass for its type.
 */
public class RTMessage {

    public String type;

    public RTMessage() {
    }

    public RTMessage(String type) {
        this.type = type;
    }
}
