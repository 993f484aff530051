/*
 * Turns realtime JSON text into typed message objects by dispatching on the "type" field. The
 * constructor fills a lookup from each message class's TYPE constant to that class once. A
 * deserializer registered for RTMessage consults this lookup and hands the object to a second Gson
 * without that deserializer. Dispatch happens only when fromJson is asked for RTMessage.class;
 * asking for a concrete class binds the JSON directly.
 */
package com.fentazo.auctions.util;

import com.fentazo.auctions.svc.node.RTAuctionEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupEndMessage;
import com.fentazo.auctions.svc.node.RTAuctionLotGroupExtendedEndTime;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTHeartbeat;
import com.fentazo.auctions.svc.node.RTMessage;
import com.fentazo.auctions.svc.node.RTOutbid;
import com.fentazo.auctions.svc.node.RTTimedBid;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a timed auction realtime message into the RTMessage subclass its "type" names; a message
 * of another type comes back as a plain RTMessage.
 */
public class TimedWebsocketJsonParser {

    private static final TimedWebsocketJsonParser instance = new TimedWebsocketJsonParser();

    private final Map<String, Class<? extends RTMessage>> types = new HashMap<>();
    /**
     * This Gson has no adapter registered, so inside the deserializer it can bind to RTMessage
     * itself without calling the deserializer again and recursing forever.
     */
    private final Gson plain = new Gson();
    private final Gson gson;

    private TimedWebsocketJsonParser() {
        // Each TYPE constant must be distinct; a repeated one would map to whichever class was put
        // last.
        types.put(RTHeartbeat.TYPE, RTHeartbeat.class);
        types.put(RTTimedBid.TYPE, RTTimedBid.class);
        types.put(RTOutbid.TYPE, RTOutbid.class);
        types.put(RTAuctionEnd.TYPE, RTAuctionEnd.class);
        types.put(RTAuctionLotEnd.TYPE, RTAuctionLotEnd.class);
        types.put(RTAuctionLotGroupEndMessage.TYPE, RTAuctionLotGroupEndMessage.class);
        types.put(RTAuctionLotGroupExtendedEndTime.TYPE, RTAuctionLotGroupExtendedEndTime.class);
        types.put(RTAuctionParticularLotExtendedEndTime.TYPE, RTAuctionParticularLotExtendedEndTime.class);
        gson = new GsonBuilder()
                .registerTypeAdapter(RTMessage.class, (JsonDeserializer<RTMessage>) (json, typeOfT, context) -> {
                    // JSON that is not an object, such as an array, makes getAsJsonObject throw,
                    // and fromJson fails.
                    JsonObject object = json.getAsJsonObject();
                    JsonElement type = object.get("type");
                    // A missing type, a JSON null type or an unknown type leaves cls null, and a
                    // plain RTMessage is built; a heartbeat's type maps to RTHeartbeat.class.
                    Class<? extends RTMessage> cls = type == null || type.isJsonNull() ? null : types.get(type.getAsString());
                    return plain.fromJson(object, cls != null ? cls : RTMessage.class);
                })
                .create();
    }

    public static TimedWebsocketJsonParser getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
