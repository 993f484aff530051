/*
 * Keeps one realtime connection open for timed auctions, either a plain websocket or an Ably
 * client, chosen once in onCreate from the user controller's flag. Connect and disconnect
 * requests, from onStartCommand or from Connect and Disconnect events on the timed auction bus,
 * become Message codes 1 and 2 that the messenger delivers to a private HandlerThread, whose
 * handleMessage calls connect or disconnect. Each incoming text is parsed into an RTMessage.
 * Heartbeats rearm a one-second watchdog that rebuilds a silent connection, and auction messages
 * are reposted as TimedAuctionEvent objects, most of them also stored in TimedResponseCache. Bound
 * screens reach the service through LocalBinder to register the lots they follow.
 */
package com.fentazo.auctions.svc.api.timed;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.realtime.AblyChannelClient;
import app.realtime.events.connection.ConnectionErrorEvent;
import app.realtime.events.connection.HighLatencyEvent;
import app.strings.AppStringUtils;

import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.event.LoginSuccessEvent;
import com.fentazo.auctions.event.LogoutEvent;
import com.fentazo.auctions.event.UserRegistrationSuccessEvent;
import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.node.ItemEntry;
import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupEndMessage;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTHeartbeat;
import com.fentazo.auctions.svc.node.RTMessage;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTRegister;
import com.fentazo.auctions.svc.node.RTRegisterAuctionLotsMap;
import com.fentazo.auctions.svc.node.RTRegisterMessage;
import com.fentazo.auctions.svc.node.RTTimedBid;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.JsonParser;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.TimedResponseCache;
import com.fentazo.auctions.util.TimedWebsocketJsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own Handler.Callback, so messages sent to messenger land in handleMessage on the
 * handler thread, and as the listener that connect passes to WebSocketHandler.
 */
public class TimedAuctionService extends Service implements Handler.Callback, WebSocketHandler.ServiceListener {

    public static final String className = TimedAuctionService.class.getCanonicalName();

    /**
     * Intent extra holding the websocket URL; onStartCommand reads it only in websocket mode.
     */
    public static final String urlExtraKey = AppStringUtils.concatTwo(className, ".URL");

    public final IBinder binder = new LocalBinder();

    /**
     * Bound to the HandlerThread's looper in onCreate; the watchdog and the connect and disconnect
     * requests all queue on it, and disconnect empties its whole queue.
     */
    public Handler handler;
    /**
     * Wraps handler, so sendToClient hands messages to this service's own handler thread.
     */
    public Messenger messenger;

    public WebSocketHandler webSocketHandler;
    /**
     * The websocket URL from the last start.
     */
    public String url;
    /**
     * Reset to false by connect and disconnect, so the first heartbeat after either one registers
     * again.
     */
    public boolean registeredForRt;
    /**
     * Time in milliseconds of the last heartbeat; 0 means none has arrived yet, and
     * handleHeartbeat then skips logging the gap.
     */
    public long lastHeartbeatTime = 0;
    /**
     * Set true by each heartbeat and false by the watchdog's reconnect and by disconnect; while
     * false the watchdog does not requeue itself.
     */
    public boolean heartbeatActive = false;
    public UserController userController;
    /**
     * Ably realtime websocket client.
     * If this instance variable is null, it means it hasn't been initialized
     */
    public AblyChannelClient ablySocket;
    /**
     * Read once in onCreate and not changed afterwards, so every websocket-or-Ably branch takes
     * the same side for the life of the service.
     */
    public boolean useAbly;
    public String userId;

    /**
     * Runs on the handler thread one second after each heartbeat, then every second while
     * heartbeats stay active.
     */
    public Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("HeartbeatRunnable.");

            // The gap since the last heartbeat less 20 seconds. A 25 second gap gives 5000, so a
            // high latency event is posted and the check repeats; a 61 second gap gives 41000 and
            // the connection is rebuilt. Between 21 and 60 seconds of silence the event is posted
            // again on every pass.
            long delta = System.currentTimeMillis() - lastHeartbeatTime;
            delta = delta - 20000L;

            if (delta > 1000L) {
                postEvent(new HighLatencyEvent());
            }

            if (delta > 40000L) {
                // We haven't heard from the server in a while.  The websocket
                // Must be wedged. Kill it.
                heartbeatActive = false;

                try {
                    Timber.i("Closing WebSocket because of latency issues...");
                    if (useAbly) {
                        if (ablySocket != null) {
                            ablySocket.close();
                        } else {
                            webSocketHandler.disconnect();
                        }
                    } else {
                        webSocketHandler.disconnect();
                    }
                } catch (Exception e) {
                    Timber.e(e, "Error closing WebSocket");
                }

                // Both clients are dropped so connect builds fresh ones: a new WebSocketHandler
                // for url, or a new Ably client through recreateClient.
                webSocketHandler = null;
                ablySocket = null;

                Timber.i("Attempt to reconnect the websocket...");
                // This pass does not requeue itself; the next heartbeat on the new connection
                // starts the watchdog again.
                connect();
            } else if (heartbeatActive) { // Don't requeue if we have set the active to false.
                // Reenqueue
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Tears down the current connection for the active mode and opens a new one. It is called for
     * code 1, by the watchdog, and when handling a message throws.
     */
    public void connect() {

        try {
            registeredForRt = false;
            if (!useAbly) {
                if (webSocketHandler != null) {
                    webSocketHandler.disconnect();
                }
            }

            if (useAbly) {
                if (ablySocket != null) {
                    ablySocket.close();
                }
            }
            if (useAbly) {
                // The client closed above, or dropped by the watchdog, is replaced by a new one.
                recreateClient(true);
            } else {
                // The watchdog drops the handler before reconnecting, so a new one is made for the
                // URL this service was started with.
                if (webSocketHandler == null) {
                    webSocketHandler = new WebSocketHandler(url);
                }
                // Passing this makes the service receive the onMessage, onWebSocketError and
                // onConnectionStatus callbacks.
                webSocketHandler.connect(this);
            }
        } catch (Exception e) {
            // Any failure is only logged with its message and is not rethrown to the caller.
            Timber.e("TimedAuctionService connect error: %s", e.getMessage());
        }
    }

    /**
     * Called for each RTHeartbeat; it registers once per connection, records the time and rearms
     * the watchdog.
     */
    public void handleHeartbeat() {
        long now = System.currentTimeMillis();

        // The register message goes out only over the plain websocket, but the flag is set in both
        // modes, so this branch runs once until connect or disconnect resets it.
        if (!registeredForRt) {
            RTRegisterMessage message = new RTRegisterMessage();
            String registerMessage = JsonParser.getInstance().toJson(message);

            // With Ably the register message is not sent over the websocket
            if (!useAbly) {
                webSocketHandler.send(registerMessage);
            }

            Timber.d("Register for RT messages: %s", registerMessage);

            registeredForRt = true;
        }

        if (lastHeartbeatTime > 0) {
            Timber.d("timeSinceLastBeat: %d", now - lastHeartbeatTime);
        }

        lastHeartbeatTime = now;
        heartbeatActive = true;

        // Removing before posting keeps a single pending watchdog, whose one-second clock restarts
        // at each heartbeat instead of stacking runs.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 1000L);
    }

    /**
     * Ends the connection and stops the service instead of reconnecting, clearing the cache's
     * started flag on the way.
     */
    @Override
    public void onWebSocketError(@Nullable Throwable throwable) {
        Timber.e(throwable, "WebSocket Error");

        try {
            disconnect();
        } catch (Exception e) {
            Timber.w(e, "expected error closing error'd out WebSocket");
        }
        // Dropped so a later connect call builds a new handler for url.
        webSocketHandler = null;

        // A null throwable is still logged but posts no ConnectionErrorEvent.
        if (throwable != null) {
            postEvent(new ConnectionErrorEvent(new Exception(throwable)));
        }
        TimedResponseCache.getInstance().setServiceStarted(false);
        stopSelf();
    }

    /**
     * Checks run in order and the first match wins; a message matching none of them, or a null
     * parse result, is ignored.
     */
    @Override
    public void onMessage(String message) {
        // Parsing sits outside the try, so a parse failure skips the reconnect below and
        // propagates to the caller.
        RTMessage rtMessage = TimedWebsocketJsonParser.getInstance().fromJson(message, RTMessage.class);
        try {
            if (rtMessage instanceof RTHeartbeat) {
                handleHeartbeat();
            } else if (rtMessage instanceof RTTimedBid) {
                // Checked inside the RTTimedBid branch, so an outbid message is posted as Outbid
                // and cached by setRTOutbid, never as a plain Bid.
                if (rtMessage instanceof RTOutbid) {
                    final RTOutbid rtOutbid = (RTOutbid) rtMessage;
                    postEvent(new TimedAuctionEvent.Outbid(rtOutbid));
                    TimedResponseCache.getInstance().setRTOutbid(rtOutbid);
                } else {
                    final RTTimedBid rtTimedBid = (RTTimedBid) rtMessage;
                    postEvent(new TimedAuctionEvent.Bid(rtTimedBid));
                    TimedResponseCache.getInstance().setRTTimedBid(rtTimedBid);
                }
            } else if (rtMessage instanceof RTAuctionEnd) {
                final RTAuctionEnd rtAuctionEnd = (RTAuctionEnd) rtMessage;
                postEvent(new TimedAuctionEvent.AuctionEnd(rtAuctionEnd));
                TimedResponseCache.getInstance().setRTAuctionEnd(rtAuctionEnd);
            } else if (rtMessage instanceof RTAuctionLotEnd) {
                final RTAuctionLotEnd rtAuctionLotEnd = (RTAuctionLotEnd) rtMessage;
                postEvent(new TimedAuctionEvent.AuctionLotEnd(rtAuctionLotEnd));
                TimedResponseCache.getInstance().setRTAuctionLotEnd(rtAuctionLotEnd);
            } else if (rtMessage instanceof RTAuctionLotGroupExtendedEndTime) {
                final RTAuctionLotGroupExtendedEndTime rtAuctionLotGroupExtendedEndTime = (RTAuctionLotGroupExtendedEndTime) rtMessage;
                postEvent(new TimedAuctionEvent.AuctionLotGroupExtendedEndTime(rtAuctionLotGroupExtendedEndTime));
                TimedResponseCache.getInstance().setRTAuctionLotGroupExtendedEndTime(rtAuctionLotGroupExtendedEndTime);
            } else if (rtMessage instanceof RTAuctionParticularLotExtendedEndTime) {
                // Unlike the other auction messages, this one is only posted and not stored in
                // TimedResponseCache.
                final RTAuctionParticularLotExtendedEndTime rtAuctionParticularLotExtendedEndTime = (RTAuctionParticularLotExtendedEndTime) rtMessage;
                postEvent(new TimedAuctionEvent.AuctionParticularLotExtendedEndTime(rtAuctionParticularLotExtendedEndTime));
            } else if (rtMessage instanceof RTAuctionLotGroupEndMessage) {
                final RTAuctionLotGroupEndMessage rtAuctionLotGroupEndMessage = (RTAuctionLotGroupEndMessage) rtMessage;
                postEvent(new TimedAuctionEvent.AuctionLotGroupEndMessage(rtAuctionLotGroupEndMessage));
                TimedResponseCache.getInstance().setRTGroupLotEnd(rtAuctionLotGroupEndMessage);
            }
        } catch (Exception e) {
            // A failure while handling a message rebuilds the connection through connect.
            e.printStackTrace();
            connect();
        }
    }

    @Override
    public void onConnectionStatus(WebSocketHandler.ConnectionStatus connectionStatus) {
        Timber.d(connectionStatus.toString());
    }

    /**
     * Posts to the application's timed auction bus, the same bus this service registers on in
     * onCreate to receive Connect and Disconnect.
     */
    public final void postEvent(Object event) {
        BaseApplication.get(this).getTimedAuctionSocketEventBus().post(event);
    }

    //*****************************************************************************************************
    // Lifecycle Methods
    //*****************************************************************************************************

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("Starting timed auction service");

        // Connect and disconnect run on this dedicated thread, apart from the main thread where
        // the onEventMainThread handlers are called.
        HandlerThread thread = new HandlerThread("TimedAuctionSocketService");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        messenger = new Messenger(handler);

        BaseApplication.get(this).getTimedAuctionSocketEventBus().register(this);

        userController = BaseApplication.getAppInstance().getUserController();
        useAbly = userController.useAblyRealtime;
        userId = userController.userId;

        // Only in Ably mode does the service also listen on the default bus for login, logout and
        // registration events; the Ably client is built here with the current token, not in
        // onStartCommand.
        if (useAbly) {
            EventBus.getDefault().register(this);

            String token = AuthController.getInstance().getAuthToken();
            ablySocket = new AblyChannelClient(this, userId, token);
        }
    }

    /**
     * Unregisters from both buses first so no new requests arrive, then disconnects and quits the
     * looper safely, letting messages already due run first.
     */
    @Override
    public void onDestroy() {
        BaseApplication.get(this).getTimedAuctionSocketEventBus().unregister(this);
        if (useAbly) {
            EventBus.getDefault().unregister(this);
        }
        disconnect();
        stopSelf();
        handler.getLooper().quitSafely();

        super.onDestroy();
    }

    /**
     * Turns a Connect event into code 1 so connect runs on the handler thread.
     */
    public void onEventMainThread(TimedAuctionEvent.Connect connect) {
        Message message = Message.obtain();
        message.what = 1;

        sendToClient(message);
    }

    /**
     * In websocket mode each start stores the URL, replaces the handler with a new one and queues
     * a connect; in Ably mode a start does nothing here and connecting waits for a Connect event.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (!useAbly) {
            url = intent.getStringExtra(urlExtraKey);
            webSocketHandler = new WebSocketHandler(url);

            Message message = Message.obtain();
            message.what = 1;

            sendToClient(message);
        }

        // Not sticky: if the process is killed, the system does not restart the service on its
        // own.
        return START_NOT_STICKY;
    }

    /**
     * Turns a Disconnect event into code 2 so disconnect runs on the handler thread.
     */
    public void onEventMainThread(TimedAuctionEvent.Disconnect disconnect) {
        Message message = Message.obtain();
        message.what = 2;

        sendToClient(message);
    }

    public final void disconnect() {
        // clear the queue before disconnecting
        handler.removeCallbacksAndMessages(null);

        // With the watchdog gone from the queue and both flags cleared, the next heartbeat starts
        // over: it registers again and rearms the watchdog.
        heartbeatActive = false;
        registeredForRt = false;

        if (!useAbly) {
            if (webSocketHandler != null) {
                webSocketHandler.disconnect();
            }
        }

        if (useAbly) {
            if (ablySocket != null) {
                ablySocket.close();
            }
        }
        // onWebSocketError and onDestroy both go through here, so both clear the cache's started
        // flag.
        TimedResponseCache.getInstance().setServiceStarted(false);
    }

    /**
     * A RemoteException is logged with the message code and the message is dropped, so that
     * connect or disconnect never runs.
     */
    public final void sendToClient(Message message) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Timber.e(e, "Dropping msg on the floor (%d)", message.what);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 connects and code 2 disconnects; other codes are ignored. Returning true keeps
        // Handler from running its own handleMessage.
        switch (msg.what) {
            case 1: {
                connect();
                break;
            }
            case 2: {
                disconnect();
                break;
            }
        }

        return true;
    }

    /**
     * Registers for realtime messages of the given auctions.
     *
     * @param auctionLotsMaps the auction map
     * @param customerId      the customer id of the logged user
     */
    public void registerLots(final List<RTRegisterAuctionLotsMap> auctionLotsMaps, String customerId) {
        RTRegisterMessage message = new RTRegisterMessage();

        RTRegister register = new RTRegister();
        register.setCustomerId(customerId);

        message.setMessage(register);

        // With the feature flag on, the whole lots maps go to the server; with it off, only the
        // auction IDs in list order, so maps for auctions A and B give [A, B]. The list must not
        // be null in that branch, since its size is read.
        if (DefaultBuildRules.getInstance().isFeatureWebSocketListenAuctionLotsMap()) {
            register.setListenAuctionLotsMap(auctionLotsMaps);
        } else {
            List<String> auctionIds = new ArrayList<>();
            for (int i = 0; i < auctionLotsMaps.size(); i++) {
                auctionIds.add(auctionLotsMaps.get(i).getAuctionId());
            }
            register.setAuctionIds(auctionIds);
        }

        // Built in both modes, but with Ably the JSON is only logged; Ably subscriptions come from
        // the raw maps below.
        String registerMessage = JsonParser.getInstance().toJson(message);

        // With no handler, for example after an error dropped it, the registration is skipped
        // apart from the log line.
        if (!useAbly) {
            if (webSocketHandler != null) {
                webSocketHandler.send(registerMessage);
            }
        }

        // Auction channels are updated before they are subscribed, and the customer channel is set
        // from customerId.
        if (useAbly) {
            if (ablySocket != null) {
                ablySocket.updateAuctionChannels(auctionLotsMaps);
                ablySocket.subscribeToAuctionChannels(auctionLotsMaps);
                ablySocket.updateCustomerChannel(customerId);
                ablySocket.subscribeToServerEventLogChannels(auctionLotsMaps);
            }
        }
        LogUtil.LOGD(className, "Register for RT messages: %s", registerMessage);
    }

    /**
     * Login and registration keep the current channel subscriptions on the new client; logout
     * drops them. These handlers only get events in Ably mode, since the default bus is registered
     * only then.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        recreateClient(true);
    }

    public void onEventMainThread(LogoutEvent event) {
        recreateClient(false);
    }

    public void onEventMainThread(UserRegistrationSuccessEvent event) {
        recreateClient(true);
    }

    /**
     * Recreate the Ably client.
     *
     * @param retainChannels if true, the channels from the old client will be retained on the new client
     */
    public final void recreateClient(boolean retainChannels) {
        // Stays empty when there is no old client or retainChannels is false, and then no pending
        // channels are set on the new one.
        ArrayList<String> oldChannels = new ArrayList<>();
        if (ablySocket != null) {
            if (retainChannels) {
                oldChannels.addAll(ablySocket.subscribedChannels);
            }
            ablySocket.close();
        }
        // The new client takes the token current at this moment, so it follows the latest login or
        // logout.
        String token = AuthController.getInstance().getAuthToken();
        ablySocket = new AblyChannelClient(this, userId, token);

        // With no current user the customer channel is set with an empty ID.
        String customerId = "";
        ItemEntry user = userController.currentUser;
        if (user != null) {
            customerId = user.getId();
        }
        ablySocket.updateCustomerChannel(customerId);

        // Old channels are handed over as pending rather than subscribed here; the clear only
        // empties this local copy.
        if (!oldChannels.isEmpty()) {
            ablySocket.setPendingChannels(oldChannels);
            oldChannels.clear();
        }
    }

    /**
     * Gives callers in the same process the service object itself, so they can call registerLots
     * directly.
     */
    public class LocalBinder extends Binder {
        /** The service itself, for the screens that bind it (e.g. to register their lots). */
        public TimedAuctionService getService() {
            return TimedAuctionService.this;
        }
    }
}
