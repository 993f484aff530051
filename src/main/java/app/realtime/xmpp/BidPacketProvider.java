/*
 * Turns a bid IQ child into a packet while the parser sits on the child's start tag; the element's
 * name picks the refusal or the accepted-bid packet.
 */
package app.realtime.xmpp;

import app.realtime.xmpp.packet.BidErrorPacket;
import app.realtime.xmpp.packet.BidRequestPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the bid answers: {@code <bid price="..."/>} into a BidRequestPacket and
 * {@code <bid-error code="...">message</bid-error>} into a BidErrorPacket.
 */
public class BidPacketProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        if (BidErrorPacket.ELEMENT.equals(parser.getName())) {
            // A missing or non-numeric code attribute makes parseInt throw, and the exception
            // leaves parseIQ.
            int code = Integer.parseInt(parser.getAttributeValue("", "code"));
            return new BidErrorPacket(code, parser.nextText());
        }
        BidRequestPacket packet = new BidRequestPacket(parser.getAttributeValue("", "price"));
        // Reads on until the closing bid tag, so the parser ends on the element's close.
        while (parser.next() != XmlPullParser.END_TAG || !BidRequestPacket.ELEMENT.equals(parser.getName())) {
            // skips to the end of the element
        }
        return packet;
    }
}
