/*
 * Sends one bid over the service's XMPP connection, waits up to ten seconds for the matching
 * response and reports it through notifyResult. Nothing is sent while the connection is null or
 * not connected. Nothing is reported when no response arrives in time or the response is not an
 * IQ. The response collector is stored on the service and reused by later tasks.
 */
package app.realtime;

import android.os.Bundle;
import android.util.Log;

import app.realtime.xmpp.BidResponseFilter;
import app.realtime.xmpp.packet.BidErrorPacket;
import app.realtime.xmpp.packet.BidRequestPacket;

import com.fentazo.auctions.svc.XmppService;
import com.fentazo.auctions.svc.xmpp.err.QuickXmppException;

import org.jivesoftware.smack.packet.IQ;

import org.jivesoftware.smack.packet.Packet;

/**
 * Sends a {@code BidRequestPacket} over a connected XMPP connection
 * and reports the response.
 */
public class BidSendTask implements Runnable {

	/**
	 * Wait for a response, in milliseconds: 10000 ms is ten seconds.
	 */
	private static final long REQUEST_TIMEOUT = 10000L;

    public final XmppService service;
	public final String bidPrice;

    public BidSendTask(XmppService service, String bidPrice) {
        this.service = service;
        this.bidPrice = bidPrice;
    }

    @Override
    public void run() {
	    Log.i(XmppService.TAG, "[sendBid] starting...");
        if (service.connection != null  && service.connection.isConnected()) {
            BidRequestPacket request = new BidRequestPacket(this.bidPrice);
            // A single collector is created on first use, before the request is sent, and kept on
            // the service for later bids.
            if (service.bidCollector == null) {
                service.bidCollector = service.connection.createPacketCollector(new BidResponseFilter());
            }
            service.connection.sendPacket(request);
	        Log.i(XmppService.TAG, "[sendBid] wait for response...");
            // Blocks this thread, and returns null after the timeout, in which case no result is
            // reported.
            Packet response = service.bidCollector.nextResult(REQUEST_TIMEOUT);
            if (response != null) {
	            Log.i(XmppService.TAG, "[sendBid] bid response received");
                if (response instanceof IQ) {
                    IQ iq = (IQ) response;
                    Bundle data = new Bundle();
                    // The bid price is put in each reported result, whether accepted or not.
                    data.putString("com.fentazo.auctions.CurrentBidPrice", this.bidPrice);
                    boolean isBidAccepted;
                    // Accepted means a RESULT-type IQ of the request packet type; any other IQ
                    // counts as rejected.
                    if (IQ.Type.RESULT.equals(iq.getType()) && (iq instanceof BidRequestPacket)) {
	                    Log.i(XmppService.TAG, "[sendBid] Bid was accepted!");
                        isBidAccepted = true;
                        BidRequestPacket bidRequestPacket = (BidRequestPacket) iq;
                        // The accepted flag is written only when the packet also carries no error;
                        // otherwise the bundle holds just the price.
                        if (IQ.Type.RESULT.equals(bidRequestPacket.getType()) && bidRequestPacket.getError() == null) {
                            data.putBoolean("com.fentazo.auctions.BidAccepted", isBidAccepted);
                        }
                    } else {
	                    Log.i(XmppService.TAG, "[sendBid] Bid was rejected and/or error");
                        // Error details are added only for BidErrorPacket responses; other
                        // rejected IQs report only the price.
                        if (iq instanceof BidErrorPacket) {
                            BidErrorPacket bidErrorPacket = (BidErrorPacket) iq;
                            data.putSerializable("com.fentazo.auctions.Error", QuickXmppException.createInstance(bidErrorPacket.errorCode, bidErrorPacket.errorMessage));
                        }
                    }
                    service.notifyResult(3, data);
                }
            }
        }
	    Log.i(XmppService.TAG, "[sendBid] finishing...");
    }
}
