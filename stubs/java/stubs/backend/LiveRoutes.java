/*
 * The auction backend stand-in's routes for the live sale room: joining an auction's room
 * (the auction, the signed-in customer with their registration for it, or a guest), the pages
 * of the auction's lots for the room's timeline (offset or go_to_lot, page_size), and a lot's
 * details for the room's lot review. Data: the
 * "live" key of data.json, the same objects the live room stand-in (stubs.live.LiveRoomServer)
 * changes as lots are sold, so the statuses agree when both run on one data object.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.live.LiveRoomServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LiveRoutes {

    static final int DEFAULT_PAGE_SIZE = 20;

    private LiveRoutes() {
    }

    public static void register(BackendServer server) {
        if (!server.data.has("live")) {
            return;
        }
        JsonObject live = server.data.getAsJsonObject("live");
        JsonObject core = server.data.getAsJsonObject("core");

        server.route("POST", "/v1/live/auctions/([^/?]+)/join", (path, body) -> {
            synchronized (live) {
                JsonObject auction = auction(live, path.group(1));
                JsonObject reply = new JsonObject();
                reply.add("auction", auction);
                reply.addProperty("offIncrementBidding", auction.has("offIncrement") && auction.get("offIncrement").getAsBoolean());
                if (server.requestHeaders.getFirst("Authorization") != null) {
                    JsonObject customer = CoreRoutes.signedIn(server, core);
                    JsonObject user = new JsonObject();
                    for (String key : new String[]{"id", "givenName", "familyName", "email"}) {
                        user.add(key, customer.get(key));
                    }
                    for (JsonElement element : live.getAsJsonArray("registrations")) {
                        JsonObject registration = element.getAsJsonObject();
                        if (user.get("id").getAsString().equals(registration.get("customerId").getAsString())
                                && path.group(1).equals(registration.get("auctionId").getAsString())) {
                            user.add("auctionRegistration", registration);
                        }
                    }
                    reply.add("userDetails", user);
                }
                return reply;
            }
        });

        server.route("GET", "/v1/live/lots/([^/?]+)", (path, body) -> {
            synchronized (live) {
                for (JsonElement element : live.getAsJsonArray("lots")) {
                    JsonObject lot = element.getAsJsonObject();
                    if (path.group(1).equals(lot.get("id").getAsString())) {
                        JsonObject entry = LiveRoomServer.entry(lot, auction(live, lot.get("auctionId").getAsString()));
                        entry.addProperty("detailUrl", "/v1/live/lots/" + path.group(1));
                        return entry;
                    }
                }
                throw new BackendServer.Reply(404, "No live lot " + path.group(1) + ".");
            }
        });

        server.route("GET", "/v1/live/auctions/([^/?]+)/lots(\\?.*)?", (path, body) -> {
            synchronized (live) {
                JsonObject auction = auction(live, path.group(1));
                Map<String, String> query = query(path.group(2));
                List<JsonObject> lots = new ArrayList<>();
                for (JsonElement element : live.getAsJsonArray("lots")) {
                    JsonObject lot = element.getAsJsonObject();
                    if (path.group(1).equals(lot.get("auctionId").getAsString())) {
                        lots.add(LiveRoomServer.entry(lot, auction));
                    }
                }
                int pageSize = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : DEFAULT_PAGE_SIZE;
                int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
                if (query.containsKey("go_to_lot")) {
                    for (int i = 0; i < lots.size(); i++) {
                        if (query.get("go_to_lot").equals(lots.get(i).get("lotNumber").getAsString())) {
                            offset = i / pageSize * pageSize;
                        }
                    }
                }
                return BidRoutes.page(lots, offset, pageSize, "lots");
            }
        });
    }

    private static JsonObject auction(JsonObject live, String id) throws BackendServer.Reply {
        for (JsonElement element : live.getAsJsonArray("auctions")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendServer.Reply(404, "No live auction " + id + ".");
    }

    private static Map<String, String> query(String text) {
        Map<String, String> query = new HashMap<>();
        if (text != null) {
            for (String pair : text.substring(1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }
}
