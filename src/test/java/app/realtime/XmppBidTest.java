/*
 * Drives XmppService under Robolectric against a local XmppBidServer that opens each test at price
 * 120 with one account. The service reports through a ResultReceiver. Each bid() call builds an
 * intent with the credentials, the receiver and a price. The first call creates the service
 * controller and later calls reuse it, so a second bid runs on the same service and connection.
 * The receiver queues each result and nextResult() reads it, requiring result code 3. The
 * failed-login case watches the service's log tag instead, because no result arrives. @After
 * destroys the service and waits for its connection to close before stopping the server, so the
 * fixed port is free for the next test.
 */
package app.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fentazo.auctions.svc.XmppService;
import com.fentazo.auctions.svc.xmpp.err.QuickXmppException;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.net.BindException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.xmpp.XmppBidServer;

/** XmppService connects to the XMPP bid stand-in and places bids (XmppConnectTask, BidSendTask). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class XmppBidTest {

    /**
     * With a null handler the receiver runs onReceiveResult on the sending thread, so results
     * arrive off the test thread; a blocking queue hands them over, each entry as {resultCode,
     * resultData}.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            results.add(new Object[] {resultCode, resultData});
        }
    };
    private XmppBidServer server;
    /**
     * Null until the first bid; kept so that a second bid reaches the same service instance and
     * its open connection.
     */
    private ServiceController<XmppService> controller;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new XmppBidServer(context.getString(R.string.xmpp_host), new BigDecimal("120"));
        server.addAccount("bidder", "secret");
        // Port 5222 is fixed in XmppConnectTask: wait while another build's run holds it.
        long deadline = System.currentTimeMillis() + 120_000;
        // Retries the bind every 500 ms; once the 120 s deadline passes, the last BindException is
        // rethrown, so the test fails instead of waiting forever.
        while (true) {
            try {
                server.start(XmppBidServer.PORT);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // Taken before destroy so the connection can still be watched after the controller has
            // torn the service down.
            XmppService service = controller.get();
            controller.destroy();
            // Waits at most 50 × 100 ms = 5 s for the client side to disconnect, so the server is
            // stopped only after that close or the timeout.
            for (int i = 0; i < 50 && service.connection != null && service.connection.isConnected(); i++) {
                Thread.sleep(100);
            }
        }
        server.stop();
    }

    private void bid(String password, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmppService.class)
                .putExtra(XmppService.EXTRA_USER_NAME, "bidder")
                .putExtra(XmppService.EXTRA_PASSWORD, password)
                .putExtra(XmppService.EXTRA_RESULT_RECEIVER, receiver)
                .putExtra(XmppService.EXTRA_BID_PRICE, price);
        // The first bid creates the service; later bids only swap the intent, so onStartCommand
        // runs again on the same instance.
        if (controller == null) {
            controller = Robolectric.buildService(XmppService.class, intent).create();
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, 1);
    }

    private Bundle nextResult() throws InterruptedException {
        // Waits at most 30 s; a null here means the service never reported, and the assertion
        // turns that into a readable failure.
        Object[] result = results.poll(30, TimeUnit.SECONDS);
        assertTrue("no bid result", result != null);
        assertEquals(3, result[0]);
        return (Bundle) result[1];
    }

    @Test
    public void bidAboveThePriceIsAccepted() throws Exception {
        bid("secret", "130");

        Bundle data = nextResult();
        // The accepted price is echoed back as text, and the server's price moves from 120 to 130.
        assertEquals("130", data.getString("com.fentazo.auctions.CurrentBidPrice"));
        assertTrue(data.getBoolean("com.fentazo.auctions.BidAccepted"));
        assertNull(data.getSerializable("com.fentazo.auctions.Error"));
        assertEquals(new BigDecimal("130"), server.price());
        // ConscryptMode OFF keeps Robolectric from installing Conscrypt, so this TLS session runs
        // on the JDK's own provider.
        assertTrue(controller.get().connection.isUsingTLS());
    }

    @Test
    public void bidNotAboveTheNewPriceIsRefusedWithTheServersError() throws Exception {
        bid("secret", "130");
        assertTrue(nextResult().getBoolean("com.fentazo.auctions.BidAccepted"));

        // Same service and connection: 125 is above the first price but not the accepted 130.
        bid("secret", "125");
        Bundle data = nextResult();
        assertEquals("125", data.getString("com.fentazo.auctions.CurrentBidPrice"));
        // On refusal the BidAccepted key is absent rather than false, and the server's 406 reaches
        // the receiver as a serialized QuickXmppException.
        assertFalse(data.containsKey("com.fentazo.auctions.BidAccepted"));
        QuickXmppException error = (QuickXmppException) data.getSerializable("com.fentazo.auctions.Error");
        assertEquals(406, error.errorCode);
        assertEquals("Bid 125 is not above the current price 130", error.getMessage());
        assertEquals(new BigDecimal("130"), server.price());
        // Both bids reached the server in order, though only 130 changed the price.
        assertEquals(Arrays.asList("130", "125"), server.bids);
    }

    @Test
    public void withoutAConnectionNothingIsSentOrReported() throws Exception {
        // The wrong password makes login fail, so the send step must finish without waiting for a
        // response or reporting anything.
        bid("wrong", "130");

        long deadline = System.currentTimeMillis() + 30_000;
        // Polls for up to 30 s, because here the outcome shows only in the service's log.
        while (!logged("[sendBid] finishing...") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(logged("[sendBid] finishing..."));
        // The missing wait message shows the bid was never sent.
        assertFalse(logged("[sendBid] wait for response..."));
        assertFalse(controller.get().connection.isConnected());
        assertTrue(server.bids.isEmpty());
        assertNull(results.poll());
        assertEquals(new BigDecimal("120"), server.price());
    }

    /**
     * Matches whole messages exactly, and only under the service's TAG.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(XmppService.TAG)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
