/*
 * Lets a packet collector pick out bid replies by their parsed class, so it depends on
 * BidPacketProvider having built these types.
 */
package app.realtime.xmpp;

import app.realtime.xmpp.packet.BidErrorPacket;
import app.realtime.xmpp.packet.BidRequestPacket;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Accepts the server's answers to a bid: the bid packet or the bid error packet.
 */
public class BidResponseFilter implements PacketFilter {

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof BidRequestPacket || packet instanceof BidErrorPacket;
    }
}
