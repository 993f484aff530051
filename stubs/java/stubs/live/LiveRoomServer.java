/*
 * Stand-in for the live sale room server, which can't be had here: a websocket server on this
 * machine holding the live auctions' lots in memory (the "live" key of stubs/backend/data.json:
 * auctions, lots in sale order, groups of lots sold together, registrations; paddles are the core
 * customers' first buyer numbers). One lot (or group) at a time is on the block with its asking
 * price and high bid. It takes the app's join and bids and answers with the room's messages; a
 * test or a run drives the auctioneer's side: another bidder's bid (bidFrom), taking a held bid
 * (acceptPendingBid), fair warning, last call, closing the lot, the next lot, pause and resume.
 * The app reaches it through RealtimeServerPrefs' live socket URL (live_socket_url, ws://127.0.0.1:8093).
 * The backend stand-in's LiveRoutes serves the same lots (timeline pages, the join response) when
 * both share the data object.
 *
 * Text frames, JSON {"type": ..., "message": {...}}:
 *  app to server: join {"auctionId","customerId"}; bid {"lotId" (or the group's id),"group","amount"};
 *    select_lots {"groupId","lotIds"}; leave.
 *  server to app: joined {"user","video"}; lot <wrapper>; bid <bid>; highest_bidder <state>;
 *    bid_response {"response":{"bidId","manualBiddingAllowed"}}; pending_bid {"lotId","amount"};
 *    bid_error {"code" (low_bid, bid_against_self, max_spendable, rejected),"text"};
 *    message (the state after a bid), fair_warning, last_call, lot_paused, lot_resumed: <state>;
 *    off_increment {"canBid"};
 *    previous_lots_update {"lots":[{"lotId","status"}]}; lot_status_update {"status","lots":[ids]};
 *    start_selecting_lots {"groupId","winner","lotsToTake"}; selecting_lots_finished {"groupId","selectedLotIds"}.
 *  <wrapper> = "id" (lot's or group's),"group","won","mode","takeBetween","timesTheMoney","lot","lots","state";
 *  <state> = "lotId","status" (not_opened, active, paused, closed),"outcome" (sold, passed),"askingPrice",
 *    "startingPrice","offIncrementPrice","allowedOffIncrementBids","increment","openingBid","timer",
 *    "fairWarningInterval","highbid" <bid>; <bid> = "id","userId","paddleNumber","bid","active","timestamp","state".
 * Run alone: java -cp <classes> stubs.live.LiveRoomServer [port]; stdin lines: "bid <auction> [customer]"
 * (no customer: a floor bid), "accept <auction>", "warn <auction> <seconds>", "lastcall <auction>",
 * "close <auction>", "next <auction>", "pause <auction>", "resume <auction>".
 */
package stubs.live;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class LiveRoomServer extends WebSocketServer {

    /** Who a connection is: the auction joined and the customer (null for a guest). */
    static class Session {
        String auctionId;
        String customerId;
    }

    /** An auction's room: the lot on the block (index of its first lot) and its bidding. */
    static class Room {
        int current = -1;
        BigDecimal highBid;
        String highBidder;
        String highPaddle;
        String highBidId;
        boolean paused;
        long timer;
        String outcome;
        /** A bid held until the auctioneer takes it (manual bidding). */
        String pendingCustomer;
        BigDecimal pendingAmount;
    }

    private static final Gson GSON = new Gson();

    private final JsonObject data;
    /** The "live" data; every change of the rooms and lots is made holding its lock. */
    public final JsonObject live;
    private final Map<WebSocket, Session> sessions = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** Every frame the app sent, in order. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int serial;

    /** data: the whole data.json (its "core" customers give the paddles), shared with the backend stand-in. */
    public LiveRoomServer(JsonObject data, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.data = data;
        this.live = data.getAsJsonObject("live");
        setReuseAddr(true);
    }

    /** Starts the server and returns its URL, e.g. ws://127.0.0.1:8093 */
    public String begin() throws InterruptedException {
        start();
        started.await();
        return "ws://127.0.0.1:" + getPort();
    }

    public void end() throws InterruptedException {
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (live) {
            sessions.put(conn, new Session());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (live) {
            sessions.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("LiveRoomServer: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject frame = GSON.fromJson(text, JsonObject.class);
        received.add(frame);
        JsonObject message = frame.has("message") && frame.get("message").isJsonObject()
                ? frame.getAsJsonObject("message") : new JsonObject();
        synchronized (live) {
            Session session = sessions.get(conn);
            if (session == null) {
                return;
            }
            switch (frame.get("type").getAsString()) {
                case "join":
                    join(conn, session, string(message, "auctionId"), string(message, "customerId"));
                    break;
                case "bid":
                    bid(conn, session, string(message, "lotId"), new BigDecimal(message.get("amount").getAsString()));
                    break;
                case "select_lots":
                    selectLots(conn, session, message);
                    break;
                case "leave":
                    sessions.remove(conn);
                    break;
                default:
                    break;
            }
        }
    }

    // ----------------------------- The app's requests -----------------------------

    private void join(WebSocket conn, Session session, String auctionId, String customerId) {
        JsonObject auction = auction(auctionId);
        if (auction == null) {
            send(conn, "join_error", error("join", "No live auction " + auctionId + "."));
            return;
        }
        session.auctionId = auctionId;
        session.customerId = customer(customerId) != null ? customerId : null;
        JsonObject joined = new JsonObject();
        joined.add("user", session.customerId == null ? null : publicCustomer(session.customerId));
        joined.add("video", auction.get("video"));
        send(conn, "joined", joined);
        room(auctionId);
        sendLot(conn, session);
    }

    private void bid(WebSocket conn, Session session, String lotId, BigDecimal amount) {
        if (session.auctionId == null) {
            return;
        }
        Room room = room(session.auctionId);
        JsonObject auction = auction(session.auctionId);
        List<JsonObject> lots = unit(session.auctionId);
        String refusal = null;
        String code = "rejected";
        BigDecimal asking = askingPrice(room, lots.get(0));
        if (session.customerId == null) {
            refusal = "Sign in to bid.";
        } else if (lotId != null && !lotId.equals(string(lots.get(0), "id")) && !lotId.equals(string(lots.get(0), "groupId"))) {
            refusal = "This lot is no longer on the block.";
        } else if (!"active".equals(string(lots.get(0), "status")) || room.paused) {
            refusal = "Bidding is not open on this lot.";
        } else if (session.customerId.equals(room.highBidder)) {
            code = "bid_against_self";
            refusal = "You already hold the highest bid.";
        } else if (amount.compareTo(asking) < 0 && !(offIncrement(auction) && amount.compareTo(offIncrementPrice(room, lots.get(0))) == 0)) {
            code = "low_bid";
            refusal = "The asking price is now " + asking.toPlainString() + ".";
        } else if (amount.compareTo(asking) > 0) {
            refusal = "User can not make an off-increment bid on this lot";
        } else if (overLimit(session.customerId, session.auctionId, amount)) {
            code = "max_spendable";
            refusal = "This bid is above your spending limit.";
        }
        if (refusal != null) {
            send(conn, "bid_error", error(code, refusal));
            return;
        }
        boolean manual = auction.has("manualBidding") && auction.get("manualBidding").getAsBoolean();
        String bidId = "B" + (++serial);
        JsonObject response = new JsonObject();
        response.addProperty("bidId", bidId);
        response.addProperty("manualBiddingAllowed", manual);
        JsonObject bidResponse = new JsonObject();
        bidResponse.add("response", response);
        send(conn, "bid_response", bidResponse);
        if (manual) {
            room.pendingCustomer = session.customerId;
            room.pendingAmount = amount;
            JsonObject pending = new JsonObject();
            pending.addProperty("lotId", string(lots.get(0), "id"));
            pending.addProperty("amount", amount);
            send(conn, "pending_bid", pending);
        } else {
            take(session.auctionId, bidId, session.customerId, amount);
        }
    }

    private void selectLots(WebSocket conn, Session session, JsonObject message) {
        if (session.auctionId == null || session.customerId == null) {
            return;
        }
        Room room = room(session.auctionId);
        List<JsonObject> lots = unit(session.auctionId);
        JsonObject group = group(string(lots.get(0), "groupId"));
        if (group == null || !"sold".equals(room.outcome) || !session.customerId.equals(room.highBidder)) {
            send(conn, "bid_error", error("rejected", "There are no lots to choose."));
            return;
        }
        List<String> chosen = new ArrayList<>();
        for (JsonElement id : message.getAsJsonArray("lotIds")) {
            chosen.add(id.getAsString());
        }
        if (chosen.isEmpty() || chosen.size() > group.get("takeBetween").getAsInt()) {
            send(conn, "bid_error", error("rejected", "Choose up to " + group.get("takeBetween").getAsInt() + " lots."));
            return;
        }
        JsonArray soldIds = new JsonArray();
        JsonArray passedIds = new JsonArray();
        for (JsonObject lot : lots) {
            boolean sold = chosen.contains(string(lot, "id"));
            lot.addProperty("status", sold ? "sold" : "passed");
            (sold ? soldIds : passedIds).add(string(lot, "id"));
        }
        JsonObject finished = new JsonObject();
        finished.addProperty("groupId", string(group, "id"));
        finished.add("selectedLotIds", GSON.toJsonTree(chosen));
        send(conn, "selecting_lots_finished", finished);
        for (JsonArray ids : new JsonArray[]{soldIds, passedIds}) {
            JsonObject update = new JsonObject();
            update.addProperty("status", ids == soldIds ? "sold" : "passed");
            update.add("lots", ids);
            broadcast(session.auctionId, "lot_status_update", update);
        }
    }

    // ----------------------------- The auctioneer's side -----------------------------

    /** Another bidder's bid at the asking price: a customer's (their paddle), or from the floor (null). */
    public void bidFrom(String auctionId, String customerId) {
        synchronized (live) {
            Room room = room(auctionId);
            take(auctionId, "B" + (++serial), customerId, askingPrice(room, unit(auctionId).get(0)));
        }
    }

    /** Takes the bid held for the auctioneer. */
    public void acceptPendingBid(String auctionId) {
        synchronized (live) {
            Room room = room(auctionId);
            if (room.pendingCustomer != null) {
                take(auctionId, "B" + (++serial), room.pendingCustomer, room.pendingAmount);
                room.pendingCustomer = null;
                room.pendingAmount = null;
            }
        }
    }

    public void fairWarning(String auctionId, long seconds) {
        synchronized (live) {
            room(auctionId).timer = seconds;
            broadcastState(auctionId, "fair_warning");
        }
    }

    public void lastCall(String auctionId) {
        synchronized (live) {
            broadcastState(auctionId, "last_call");
        }
    }

    public void pause(String auctionId) {
        synchronized (live) {
            room(auctionId).paused = true;
            broadcastState(auctionId, "lot_paused");
        }
    }

    public void resume(String auctionId) {
        synchronized (live) {
            room(auctionId).paused = false;
            broadcastState(auctionId, "lot_resumed");
        }
    }

    /**
     * Closes the lot on the block: sold to the high bidder, or passed without a bid. Every
     * connection gets the closed lot (won for the buyer); a group with bidder's choice asks its
     * buyer to choose the lots.
     */
    public void close(String auctionId) {
        synchronized (live) {
            Room room = room(auctionId);
            List<JsonObject> lots = unit(auctionId);
            room.outcome = room.highBid != null ? "sold" : "passed";
            for (JsonObject lot : lots) {
                lot.addProperty("status", room.outcome);
                if (room.highBid != null) {
                    lot.addProperty("winningBidId", room.highBidId);
                }
            }
            for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
                if (auctionId.equals(entry.getValue().auctionId)) {
                    sendLot(entry.getKey(), entry.getValue());
                }
            }
            JsonObject group = group(string(lots.get(0), "groupId"));
            if (group != null && room.highBid != null && "choice".equals(string(group, "mode"))) {
                for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
                    if (auctionId.equals(entry.getValue().auctionId)) {
                        JsonObject start = new JsonObject();
                        start.addProperty("groupId", string(group, "id"));
                        start.addProperty("winner", room.highBidder != null && room.highBidder.equals(entry.getValue().customerId));
                        start.addProperty("lotsToTake", group.get("takeBetween").getAsInt());
                        send(entry.getKey(), "start_selecting_lots", start);
                    }
                }
            }
        }
    }

    /** The next lot (or group) goes on the block; the timelines learn the closed lots' statuses. */
    public void next(String auctionId) {
        synchronized (live) {
            Room room = room(auctionId);
            List<JsonObject> closed = unit(auctionId);
            List<JsonObject> all = lots(auctionId);
            int next = all.indexOf(closed.get(closed.size() - 1)) + 1;
            if (next >= all.size()) {
                return;
            }
            JsonArray previous = new JsonArray();
            for (JsonObject lot : closed) {
                JsonObject item = new JsonObject();
                item.addProperty("lotId", string(lot, "id"));
                item.addProperty("status", string(lot, "status"));
                previous.add(item);
            }
            room.current = next;
            room.highBid = null;
            room.highBidder = null;
            room.highPaddle = null;
            room.highBidId = null;
            room.outcome = null;
            room.timer = 0;
            room.paused = false;
            for (JsonObject lot : unit(auctionId)) {
                lot.addProperty("status", "active");
            }
            JsonObject update = new JsonObject();
            update.add("lots", previous);
            broadcast(auctionId, "previous_lots_update", update);
            for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
                if (auctionId.equals(entry.getValue().auctionId)) {
                    sendLot(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** The number of connections in the auction's room. */
    public int connectionCount(String auctionId) {
        synchronized (live) {
            int count = 0;
            for (Session session : sessions.values()) {
                if (auctionId.equals(session.auctionId)) count++;
            }
            return count;
        }
    }

    // ----------------------------- The room's state -----------------------------

    /** A bid taken: everyone in the room gets it and the new state, the bidder also that they are the highest. */
    private void take(String auctionId, String bidId, String customerId, BigDecimal amount) {
        Room room = room(auctionId);
        room.highBid = amount;
        room.highBidder = customerId;
        room.highPaddle = customerId == null ? "floor" : paddle(customerId);
        room.highBidId = bidId;
        room.timer = 0;
        JsonObject bid = highBid(room);
        bid.add("state", state(room, unit(auctionId)));
        broadcast(auctionId, "bid", bid);
        broadcastState(auctionId, "message");
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            if (auctionId.equals(entry.getValue().auctionId) && customerId != null
                    && customerId.equals(entry.getValue().customerId)) {
                send(entry.getKey(), "highest_bidder", state(room, unit(auctionId)));
            }
        }
    }

    private void sendLot(WebSocket conn, Session session) {
        Room room = room(session.auctionId);
        List<JsonObject> lots = unit(session.auctionId);
        JsonObject group = group(string(lots.get(0), "groupId"));
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("id", group != null ? string(group, "id") : string(lots.get(0), "id"));
        wrapper.addProperty("group", group != null);
        wrapper.addProperty("won", "sold".equals(room.outcome) && session.customerId != null
                && session.customerId.equals(room.highBidder));
        if (group != null) {
            wrapper.addProperty("mode", string(group, "mode"));
            wrapper.add("takeBetween", group.get("takeBetween"));
            wrapper.add("timesTheMoney", group.get("timesTheMoney"));
            wrapper.add("groupItem", new JsonObject());
            JsonArray groupLots = new JsonArray();
            for (JsonObject lot : lots) {
                groupLots.add(lotEntry(lot));
            }
            wrapper.add("lots", groupLots);
        }
        wrapper.add("lot", lotEntry(lots.get(0)));
        wrapper.add("state", state(room, lots));
        send(conn, "lot", wrapper);
        if (offIncrement(auction(session.auctionId))) {
            JsonObject offIncrement = new JsonObject();
            offIncrement.addProperty("canBid", session.customerId != null);
            send(conn, "off_increment", offIncrement);
        }
    }

    private void broadcastState(String auctionId, String type) {
        broadcast(auctionId, type, state(room(auctionId), unit(auctionId)));
    }

    private JsonObject state(Room room, List<JsonObject> lots) {
        JsonObject lot = lots.get(0);
        String status = string(lot, "status");
        JsonObject state = new JsonObject();
        state.addProperty("lotId", string(lot, "id"));
        state.addProperty("status", room.paused ? "paused" : "active".equals(status) ? "active"
                : "upcoming".equals(status) ? "not_opened" : "closed");
        state.addProperty("outcome", room.outcome);
        state.addProperty("askingPrice", askingPrice(room, lot));
        state.addProperty("startingPrice", new BigDecimal(string(lot, "startingPrice")));
        state.addProperty("offIncrementPrice", offIncrementPrice(room, lot));
        JsonArray allowed = new JsonArray();
        if (offIncrement(auction(string(lot, "auctionId")))) {
            allowed.add(offIncrementPrice(room, lot).toPlainString());
        }
        state.add("allowedOffIncrementBids", allowed);
        state.addProperty("increment", string(lot, "increment"));
        state.addProperty("openingBid", "active".equals(status) && room.highBid == null);
        state.addProperty("timer", room.timer);
        state.addProperty("fairWarningInterval", room.timer * 1000);
        state.add("highbid", highBid(room));
        return state;
    }

    private JsonObject highBid(Room room) {
        JsonObject bid = new JsonObject();
        bid.addProperty("bid", room.highBid == null ? BigDecimal.ZERO : room.highBid);
        bid.addProperty("active", room.highBid != null);
        if (room.highBid != null) {
            bid.addProperty("id", room.highBidId);
            bid.addProperty("userId", room.highBidder);
            bid.addProperty("paddleNumber", room.highPaddle);
            bid.addProperty("timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        }
        return bid;
    }

    private static BigDecimal askingPrice(Room room, JsonObject lot) {
        if (room.highBid == null) {
            return new BigDecimal(string(lot, "startingPrice"));
        }
        return room.highBid.add(new BigDecimal(string(lot, "increment")));
    }

    /** Half an increment above the high bid (the starting price before any bid). */
    private static BigDecimal offIncrementPrice(Room room, JsonObject lot) {
        if (room.highBid == null) {
            return new BigDecimal(string(lot, "startingPrice"));
        }
        return room.highBid.add(new BigDecimal(string(lot, "increment")).divide(BigDecimal.valueOf(2)));
    }

    private static boolean offIncrement(JsonObject auction) {
        return auction != null && auction.has("offIncrement") && auction.get("offIncrement").getAsBoolean();
    }

    private boolean overLimit(String customerId, String auctionId, BigDecimal amount) {
        for (JsonElement element : live.getAsJsonArray("registrations")) {
            JsonObject registration = element.getAsJsonObject();
            if (customerId.equals(string(registration, "customerId")) && auctionId.equals(string(registration, "auctionId"))
                    && string(registration, "maxSpendable") != null) {
                return amount.compareTo(new BigDecimal(string(registration, "maxSpendable"))) > 0;
            }
        }
        return false;
    }

    /** The auction's room; its first lot not closed goes on the block when the room opens. */
    private Room room(String auctionId) {
        Room room = rooms.get(auctionId);
        if (room == null) {
            room = new Room();
            List<JsonObject> lots = lots(auctionId);
            for (int i = 0; i < lots.size() && room.current < 0; i++) {
                String status = string(lots.get(i), "status");
                if ("active".equals(status) || "upcoming".equals(status)) {
                    room.current = i;
                }
            }
            rooms.put(auctionId, room);
            for (JsonObject lot : unit(auctionId)) {
                lot.addProperty("status", "active");
            }
        }
        return room;
    }

    /** The lot on the block, or all lots of its group. */
    private List<JsonObject> unit(String auctionId) {
        List<JsonObject> lots = lots(auctionId);
        Room room = rooms.get(auctionId);
        JsonObject first = lots.get(room.current);
        List<JsonObject> unit = new ArrayList<>();
        String groupId = string(first, "groupId");
        for (int i = room.current; i < lots.size(); i++) {
            if (i == room.current || (groupId != null && groupId.equals(string(lots.get(i), "groupId")))) {
                unit.add(lots.get(i));
            } else {
                break;
            }
        }
        return unit;
    }

    /** The auction's lots in sale order. */
    public List<JsonObject> lots(String auctionId) {
        List<JsonObject> lots = new ArrayList<>();
        for (JsonElement element : live.getAsJsonArray("lots")) {
            if (auctionId.equals(string(element.getAsJsonObject(), "auctionId"))) {
                lots.add(element.getAsJsonObject());
            }
        }
        return lots;
    }

    /** A lot as the app reads it (the room's own fields, prices and group, left out), with its auction. */
    public JsonObject lotEntry(JsonObject lot) {
        return entry(lot, auction(string(lot, "auctionId")));
    }

    public static JsonObject entry(JsonObject lot, JsonObject auction) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "lotNumber", "title", "status", "winningBidId"}) {
            if (lot.has(key)) {
                entry.add(key, lot.get(key));
            }
        }
        entry.add("auction", auction.deepCopy());
        return entry;
    }

    private JsonObject auction(String auctionId) {
        for (JsonElement element : live.getAsJsonArray("auctions")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(auctionId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject group(String groupId) {
        if (groupId == null || !live.has("groups")) {
            return null;
        }
        for (JsonElement element : live.getAsJsonArray("groups")) {
            if (groupId.equals(string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject customer(String customerId) {
        if (customerId == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonObject("core").getAsJsonArray("customers")) {
            if (customerId.equals(string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject publicCustomer(String customerId) {
        JsonObject customer = customer(customerId);
        JsonObject user = new JsonObject();
        for (String key : new String[]{"id", "givenName", "familyName", "email"}) {
            user.add(key, customer.get(key));
        }
        return user;
    }

    private String paddle(String customerId) {
        JsonObject customer = customer(customerId);
        return customer != null && customer.has("buyerNumbers") && customer.getAsJsonArray("buyerNumbers").size() > 0
                ? customer.getAsJsonArray("buyerNumbers").get(0).getAsString() : customerId;
    }

    private static JsonObject error(String code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("text", text);
        return error;
    }

    private void broadcast(String auctionId, String type, JsonObject message) {
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            if (auctionId.equals(entry.getValue().auctionId)) {
                send(entry.getKey(), type, message);
            }
        }
    }

    private static void send(WebSocket conn, String type, JsonObject message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.add("message", message);
        if (conn.isOpen()) {
            conn.send(frame.toString());
        }
    }

    static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    public static void main(String[] args) throws Exception {
        JsonObject data = GSON.fromJson(Files.readString(Path.of("stubs/backend/data.json")), JsonObject.class);
        LiveRoomServer server = new LiveRoomServer(data, args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("Live room stand-in at " + server.begin());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) continue;
            switch (words[0]) {
                case "bid": server.bidFrom(words[1], words.length > 2 ? words[2] : null); break;
                case "accept": server.acceptPendingBid(words[1]); break;
                case "warn": server.fairWarning(words[1], words.length > 2 ? Long.parseLong(words[2]) : 5); break;
                case "lastcall": server.lastCall(words[1]); break;
                case "close": server.close(words[1]); break;
                case "next": server.next(words[1]); break;
                case "pause": server.pause(words[1]); break;
                case "resume": server.resume(words[1]); break;
                default: System.out.println("unknown: " + line);
            }
        }
        server.end();
    }
}
