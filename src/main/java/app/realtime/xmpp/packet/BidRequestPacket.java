/*
 * One IQ class serves both directions: it is built with a price for sending, and BidPacketProvider
 * builds it from a reply.
 */
package app.realtime.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The bid IQ: sent as a set carrying the bid price, and parsed back from the server's result
 * for an accepted bid.
 */
public class BidRequestPacket extends IQ {

    public static final String ELEMENT = "bid";
    public static final String NAMESPACE = "urn:xmpp:fentazo:bid";

    public final String bidPrice;

    public BidRequestPacket(String bidPrice) {
        this.bidPrice = bidPrice;
        // Every instance is a set, including the ones parsed from a reply.
        setType(Type.SET);
    }

    @Override
    public String getChildElementXML() {
        // The price is escaped as an attribute value; for example, "100" gives price="100".
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" price=\"" + StringUtils.escapeForXML(bidPrice) + "\"/>";
    }
}
