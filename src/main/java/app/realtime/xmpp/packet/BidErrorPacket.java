/*
 * The refusal IQ that BidPacketProvider builds from a bid-error element; getChildElementXML writes
 * it back in the bid namespace.
 */
package app.realtime.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The server's refusal of a bid: an error code and a message.
 */
public class BidErrorPacket extends IQ {

    public static final String ELEMENT = "bid-error";

    public final int errorCode;
    public final String errorMessage;

    public BidErrorPacket(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getChildElementXML() {
        // The message is XML-escaped but the code is an int; for example, code 3 gives code="3".
        return "<" + ELEMENT + " xmlns=\"" + BidRequestPacket.NAMESPACE + "\" code=\"" + errorCode + "\">"
                + StringUtils.escapeForXML(errorMessage) + "</" + ELEMENT + ">";
    }
}
