/*
 * The constructor fixes the type to register, and setMessage adds the RTRegister body. Leaving
 * message null gives the bare form.
 */
package com.fentazo.auctions.svc.node;

/**
 * Client message "register": {"type":"register","message":{...}}. Without a message it only
 * registers the connection for realtime messages.
 */
public class RTRegisterMessage extends RTMessage {

    public static final String TYPE = "register";

    public RTRegister message;

    public RTRegisterMessage() {
        super(TYPE);
    }

    public void setMessage(RTRegister message) {
        this.message = message;
    }
}
