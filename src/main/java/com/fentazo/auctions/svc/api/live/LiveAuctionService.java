/*
 * Runs one live auction room's websocket as a started Android service and links it to the live
 * sales event bus. onStartCommand takes the join response and the held auction, then connect opens
 * a RoomSocket whose callbacks reach this service on the main thread. When the socket opens, the
 * service posts ConnectedEvent and sends a join frame built from both. onMessage routes incoming
 * frames through DIRECT_TYPES or MESSAGE_TYPES to the bus, and send turns bus requests (bid, lot
 * selection, reconnect, leave) into outgoing frames. The connected flag and webSocketHandler are
 * the shared state: disconnect clears both, and every failure ends in disconnect plus
 * ConnectionErrorEvent.
 */
package com.fentazo.auctions.svc.api.live;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.selection.messages.SelectingLotsFinishedMessage;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.WebSocketHandler;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.svc.node.LiveBidResponse;
import com.fentazo.auctions.svc.node.RTBid;
import com.fentazo.auctions.svc.node.RTCurrentAbsenteeBid;
import com.fentazo.auctions.svc.node.RTLotStatusUpdate;
import com.fentazo.auctions.svc.node.RTOffIncrementBidding;
import com.fentazo.auctions.svc.node.RTPendingBid;
import com.fentazo.auctions.svc.node.RTPreviousLotsUpdate;
import com.fentazo.auctions.svc.node.RTState;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.RealtimeServerPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Keeps the live room's websocket (RealtimeServerPrefs' live socket URL) for the auction in
 * AuctionSummaryEntryDataHolder: joins with the customer of the join response, sends the bids
 * asked on the live sales bus, and posts what the room says there (a lot as its LotWrapper, the
 * rest as LiveSales.RoomMessageEvent). LeaveRoomEvent disconnects and stops it.
 *
 * Frames are JSON objects {"type": ..., "message": {...}}; the app sends join, bid, select_lots and leave.
 */
public class LiveAuctionService extends Service implements WebSocketHandler.ServiceListener {

    /**
     * Intent extra for a Parcelable JoinRoomResponse; onStartCommand replaces joinRoomResponse
     * only when the extra is present, so a restart without it keeps the previous one.
     */
    public static final String JOIN_ROOM_RESPONSE_KEY = "join_room_response";
    private static final String TAG = "LiveAuctionService";

    /** Room messages posted on the bus as they are: the lot on the block, and the choosing of a group's lots. */
    public static final Map<String, Class<?>> DIRECT_TYPES = new HashMap<>();

    /** What each other room message type carries (posted in a LiveSales.RoomMessageEvent). */
    public static final Map<String, Class<?>> MESSAGE_TYPES = new HashMap<>();

    static {
        // onMessage checks this map before MESSAGE_TYPES, so a type listed in both would be posted
        // directly and never wrapped.
        DIRECT_TYPES.put("lot", LotWrapper.class);
        DIRECT_TYPES.put("start_selecting_lots", StartSelectingLotsMessage.class);
        DIRECT_TYPES.put("selecting_lots_finished", SelectingLotsFinishedMessage.class);
        // onMessage only logs and drops a type that is in neither map, so a new server message
        // needs an entry here to reach the screens.
        MESSAGE_TYPES.put("joined", LiveSales.JoinedMessage.class);
        MESSAGE_TYPES.put("join_error", LiveSales.ErrorMessage.class);
        MESSAGE_TYPES.put("bid_error", LiveSales.ErrorMessage.class);
        MESSAGE_TYPES.put("bid", RTBid.class);
        MESSAGE_TYPES.put("bid_cancelled", RTBid.class);
        MESSAGE_TYPES.put("bid_response", LiveBidResponse.class);
        MESSAGE_TYPES.put("bid_rejected", RTState.class);
        MESSAGE_TYPES.put("highest_bidder", RTState.class);
        MESSAGE_TYPES.put("asking_price", RTState.class);
        MESSAGE_TYPES.put("fair_warning", RTState.class);
        MESSAGE_TYPES.put("last_call", RTState.class);
        MESSAGE_TYPES.put("lot_closed", RTState.class);
        MESSAGE_TYPES.put("lot_won", RTState.class);
        MESSAGE_TYPES.put("lot_passed", RTState.class);
        MESSAGE_TYPES.put("lot_subject_to", RTState.class);
        MESSAGE_TYPES.put("lot_paused", RTState.class);
        MESSAGE_TYPES.put("lot_resumed", RTState.class);
        MESSAGE_TYPES.put("message", RTState.class);
        MESSAGE_TYPES.put("pending_bid", RTPendingBid.class);
        MESSAGE_TYPES.put("absentee_bid", RTCurrentAbsenteeBid.class);
        MESSAGE_TYPES.put("off_increment", RTOffIncrementBidding.class);
        MESSAGE_TYPES.put("lot_status_update", RTLotStatusUpdate.class);
        MESSAGE_TYPES.put("previous_lots_update", RTPreviousLotsUpdate.class);
    }

    /**
     * One Gson instance serves all frame parsing and building; Gson instances are thread-safe and
     * reusable.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null until connect and again after disconnect; send checks it, so frames asked for while it
     * is null are dropped.
     */
    public WebSocketHandler webSocketHandler;
    /**
     * True only between a CONNECTED status and the next disconnect; onStartCommand reads it to
     * decide whether a restart resends the join.
     */
    public boolean connected;
    public JoinRoomResponse joinRoomResponse;
    public AuctionSummaryEntry auction;

    /**
     * Fetched through the application on every call instead of being held in a field.
     */
    private EventBus bus() {
        return BaseApplication.get(this).getLiveSalesEventBus();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the first onStartCommand, so a bus event such as BidEvent can arrive
        // before any socket exists; send then drops its frame.
        bus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(JOIN_ROOM_RESPONSE_KEY)) {
            joinRoomResponse = (JoinRoomResponse) intent.getParcelableExtra(JOIN_ROOM_RESPONSE_KEY);
        }
        // auction is replaced only when the holder has data; otherwise the earlier value (or null)
        // stays, and sendJoin then sends a null auctionId.
        if (AuctionSummaryEntryDataHolder.hasData()) {
            auction = AuctionSummaryEntryDataHolder.getData();
        }
        // Three cases: with no socket, one is opened; a connected socket re-joins; a socket still
        // opening is left alone, because its CONNECTED callback sends the join.
        if (webSocketHandler == null) {
            connect();
        } else if (connected) {
            // Started again while connected (the screen came back): joining again resends the room's state.
            sendJoin();
        }
        // Not sticky: if the process is killed, the system does not recreate the service, so it
        // runs again only when started again.
        return START_NOT_STICKY;
    }

    /**
     * WebSocketHandler's own callbacks hand frames to a TimedAuctionService only, so the room's
     * socket hands them to its listener itself, on the main thread.
     */
    public static class RoomSocket extends WebSocketHandler {

        /**
         * Bound to the main looper, so socket callbacks touch connected and webSocketHandler only
         * from the main thread, the same thread as the lifecycle methods.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public RoomSocket(String url) {
            super(url);
        }

        /**
         * The listener is read when the posted Runnable runs, not when the frame arrives; if
         * serviceListener is null by then, the callback is dropped.
         */
        private void deliver(final Consumer<ServiceListener> call) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ServiceListener listener = serviceListener;
                    if (listener != null) {
                        call.accept(listener);
                    }
                }
            });
        }

        @Override
        public void connect(ServiceListener listener) {
            serviceListener = listener;
            // The WebSocketClient calls these on its own thread, so each one only forwards through
            // deliver.
            client = new WebSocketClient(URI.create(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    deliver(l -> l.onConnectionStatus(ConnectionStatus.CONNECTED));
                }

                @Override
                public void onMessage(String message) {
                    deliver(l -> l.onMessage(message));
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    deliver(l -> l.onConnectionStatus(ConnectionStatus.DISCONNECTED));
                }

                @Override
                public void onError(Exception ex) {
                    deliver(l -> l.onWebSocketError(ex));
                }
            };
            // The library's connect returns without waiting; the outcome arrives later as onOpen,
            // or as onError or onClose.
            client.connect();
        }
    }

    public void connect() {
        // Always builds a new RoomSocket from the currently configured URL, so the old one must be
        // disconnected first, as RequestWebSocketConnectionEvent does.
        webSocketHandler = new RoomSocket(RealtimeServerPrefs.getInstance().getLiveSocketURL());
        webSocketHandler.connect(this);
    }

    public void disconnect() {
        // connected falls first and the handler is nulled after it is closed, so later sends are
        // dropped and the next connect builds a fresh socket.
        connected = false;
        if (webSocketHandler != null) {
            webSocketHandler.disconnect();
            webSocketHandler = null;
        }
    }

    /**
     * Builds {"type": type, "message": ...} with the message turned into a JSON tree by Gson; a
     * null message leaves the key out, so leave goes out as {"type":"leave"}. With no handler, the
     * frame is dropped without notice.
     */
    public void send(String type, Object message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        if (message != null) {
            frame.add("message", GSON.toJsonTree(message));
        }
        if (webSocketHandler != null) {
            webSocketHandler.send(frame.toString());
        }
    }

    /**
     * Either id may be null: auctionId when the holder had no data, customerId when there is no
     * join response or it has no user details.
     */
    public void sendJoin() {
        Map<String, Object> join = new HashMap<>();
        join.put("auctionId", auction != null ? auction.getId() : null);
        CustomerDetailRecord user = joinRoomResponse != null ? joinRoomResponse.getUserDetails() : null;
        join.put("customerId", user != null ? user.getId() : null);
        send("join", join);
    }

    @Override
    public void onMessage(String text) {
        // The code expects a JSON object with a string type; message may be absent.
        JsonObject frame = GSON.fromJson(text, JsonObject.class);
        String type = frame.get("type").getAsString();
        JsonElement message = frame.get("message");
        // For example, {"type":"lot","message":{...}} is posted as a LotWrapper itself, while
        // {"type":"bid_error","message":{...}} becomes a RoomMessageEvent of type bid_error
        // holding an ErrorMessage.
        if (DIRECT_TYPES.containsKey(type)) {
            bus().post(GSON.fromJson(message, DIRECT_TYPES.get(type)));
            return;
        }
        Class<?> messageClass = MESSAGE_TYPES.get(type);
        if (messageClass == null) {
            LogUtil.LOGD(TAG, "Unknown room message %s", type);
            return;
        }
        // A frame without a message still posts, with a null payload, so subscribers switch on
        // type and must allow for null.
        bus().post(new LiveSales.RoomMessageEvent(type, message == null ? null : GSON.fromJson(message, messageClass)));
    }

    /** A close that reaches the listener came from the room (disconnect drops the listener first): the connection is lost. */
    @Override
    public void onConnectionStatus(WebSocketHandler.ConnectionStatus connectionStatus) {
        // connected follows the last status; any status other than CONNECTED counts as a lost
        // connection.
        connected = connectionStatus == WebSocketHandler.ConnectionStatus.CONNECTED;
        if (connected) {
            bus().post(new LiveSales.ConnectedEvent());
            // The join goes out after ConnectedEvent, and replies come back through the main
            // thread later, so screens see the connection before any joined or join_error message.
            sendJoin();
        } else {
            // disconnect nulls the handler, so only a later onStartCommand or
            // RequestWebSocketConnectionEvent reconnects; nothing here retries by itself.
            disconnect();
            bus().post(new LiveSales.ConnectionErrorEvent(new Exception("The live room closed the connection.")));
        }
    }

    @Override
    public void onWebSocketError(Throwable throwable) {
        LogUtil.LOGE(TAG, "Live room connection error: %s", throwable.getMessage());
        disconnect();
        // ConnectionErrorEvent carries an Exception, so any other Throwable is wrapped in one.
        bus().post(new LiveSales.ConnectionErrorEvent(throwable instanceof Exception
                ? (Exception) throwable : new Exception(throwable)));
    }

    /**
     * percentage is false when auction is null, so without the held auction every amount is sent
     * as a plain value.
     */
    public void onEvent(LiveSales.BidEvent event) {
        Map<String, Object> bid = new HashMap<>();
        bid.put("lotId", event.id);
        bid.put("group", event.group);
        bid.put("amount", event.amount);
        bid.put("percentage", auction != null && auction.isPercentageBidding());
        send("bid", bid);
    }

    public void onEvent(LiveSales.SelectLotsEvent event) {
        Map<String, Object> selection = new HashMap<>();
        selection.put("groupId", event.groupId);
        // Gson writes the list as a JSON array in the given order.
        selection.put("lotIds", event.lotIds);
        send("select_lots", selection);
    }

    public void onEvent(LiveSales.RequestWebSocketConnectionEvent event) {
        // Closes the old socket and opens a new one; connected stays false until the new socket
        // reports CONNECTED, and that callback re-joins.
        disconnect();
        connect();
    }

    public void onEvent(LiveSales.LeaveRoomEvent event) {
        // Sent before stopSelf, because the disconnect in onDestroy nulls the handler, and send
        // would then drop the frame.
        send("leave", null);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus().unregister(this);
        disconnect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null, so screens reach it only through the bus.
        return null;
    }
}
