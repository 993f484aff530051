/*
 * A started-only service that runs all XMPP work on one single-thread executor, so connects, bid
 * sends and the final disconnect run one at a time in submission order. onCreate reads the host
 * from resources and registers the bid packet providers with the shared ProviderManager. Each
 * start command may update the credentials and the receiver, always queues a connect, and queues a
 * BidSendTask when a bid price is present. The tasks call back into connect and notifyResult and
 * share the connection and collector fields.
 */
package com.fentazo.auctions.svc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import app.realtime.BidSendTask;
import app.realtime.XmppConnectTask;
import app.realtime.xmpp.BidPacketProvider;
import app.realtime.xmpp.BidResponseFilter;
import app.realtime.xmpp.packet.BidErrorPacket;
import app.realtime.xmpp.packet.BidRequestPacket;

import com.fentazo.auctions.vanzantauctions.R;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Places bids over XMPP. A client starts it with its user name, password, a ResultReceiver and
 * a bid price; on its own worker thread it connects (XmppConnectTask), then sends the bid
 * (BidSendTask), and the result code and bundle go to the client's ResultReceiver.
 */
public class XmppService extends Service {

    public static final String TAG = "XmppService";

    public static final String EXTRA_USER_NAME = "com.fentazo.auctions.XmppUserName";
    public static final String EXTRA_PASSWORD = "com.fentazo.auctions.XmppPassword";
    public static final String EXTRA_BID_PRICE = "com.fentazo.auctions.BidPrice";
    public static final String EXTRA_RESULT_RECEIVER = "com.fentazo.auctions.ResultReceiver";

    /**
     * The resource name passed to login together with the user name and password.
     */
    private static final String RESOURCE = "auctions";

    public String host;
    public XMPPConnection connection;
    public PacketCollector bidCollector;

    /**
     * A single thread means a bid task queued after a connect task always runs once that connect
     * has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * These fields are volatile because onStartCommand writes them on the main thread and the
     * worker reads them.
     */
    private volatile String userName;
    private volatile String password;
    private volatile ResultReceiver resultReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        host = getString(R.string.xmpp_host);
        ProviderManager providers = ProviderManager.getInstance();
        providers.addIQProvider(BidRequestPacket.ELEMENT, BidRequestPacket.NAMESPACE, new BidPacketProvider());
        providers.addIQProvider(BidErrorPacket.ELEMENT, BidRequestPacket.NAMESPACE, new BidPacketProvider());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Credentials are replaced only when the intent carries a user name, and the password
            // is replaced along with it; otherwise the earlier pair is kept.
            if (intent.hasExtra(EXTRA_USER_NAME)) {
                userName = intent.getStringExtra(EXTRA_USER_NAME);
                password = intent.getStringExtra(EXTRA_PASSWORD);
            }
            // An intent without a receiver keeps the earlier one, so results still go to the last
            // client that supplied a receiver.
            if (intent.hasExtra(EXTRA_RESULT_RECEIVER)) {
                resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            }
            // A connect is queued on every start, even without a bid; connect itself skips the
            // steps already done.
            worker.execute(new XmppConnectTask(this));
            String bidPrice = intent.getStringExtra(EXTRA_BID_PRICE);
            if (bidPrice != null) {
                // Queued after the connect task, so on the single worker it runs only after the
                // connection attempt has ended.
                worker.execute(new BidSendTask(this, bidPrice));
            }
        }
        // The system does not recreate the service after killing it unless a new start command
        // arrives, so any queued tasks are lost with the process.
        return START_NOT_STICKY;
    }

    /**
     * Connects and signs in where not done yet. The bid collector is made here, before any bid
     * is sent, so that an answer arriving at once is not missed. On failure the connection is
     * left unconnected, so no bid is sent.
     */
    public void connect() {
        try {
            // Each step is guarded, so calling this again on a ready connection does nothing.
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login(userName, password, RESOURCE);
            }
            // The collector is made once and kept across calls, so the replies to later bids are
            // read from the same collector.
            if (bidCollector == null) {
                bidCollector = connection.createPacketCollector(new BidResponseFilter());
            }
        } catch (XMPPException e) {
            Log.e(TAG, "[connect] failed: " + e.getMessage());
            // A failure after the socket opened, such as a refused login, drops the socket, so the
            // next call starts again from connect.
            if (connection.isConnected()) {
                connection.disconnect();
            }
        }
    }

    /** Hands the result code and data to the client's ResultReceiver. */
    public void notifyResult(int resultCode, Bundle data) {
        // The volatile field is read once, so the receiver that was checked is the one used even
        // if a new start command replaces it.
        ResultReceiver receiver = resultReceiver;
        if (receiver != null) {
            receiver.send(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The disconnect is queued rather than run here, so it happens on the worker after any
        // waiting tasks and off the main thread.
        worker.execute(() -> {
            if (connection != null && connection.isConnected()) {
                connection.disconnect();
            }
        });
        // shutdown lets the queued tasks, including that disconnect, finish, but accepts no new
        // ones.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients reach the service only through startService and get
        // results through their ResultReceiver.
        return null;
    }
}
