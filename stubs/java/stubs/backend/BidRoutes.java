/*
 * The auction backend stand-in's routes for the customer's bids in an auction: the auction,
 * the auction's lots that the signed-in customer bid on (filtered, ordered and paged as the app
 * asks), and the spending limit of the customer's registration. Data: the "myBids" key of
 * data.json (auctions, lots with each customer's bid, registrations, which every customer's
 * profile lists, so the profile shows the current limit). A lot listed carries whether the
 * customer watches it (the watches of LotRoutes).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BidRoutes {

    static final int DEFAULT_PAGE_SIZE = 5;

    private BidRoutes() {
    }

    public static void register(BackendServer server) {
        JsonObject myBids = server.data.has("myBids") ? server.data.getAsJsonObject("myBids") : new JsonObject();
        JsonObject core = server.data.has("core") ? server.data.getAsJsonObject("core") : new JsonObject();
        server.route("GET", "/v1/auctions/([^/?]+)", (path, body) -> auction(myBids, path.group(1)));

        server.route("GET", "/v1/auctions/([^/?]+)/lots(\\?.*)?", (path, body) -> {
            String customerId = string(CoreRoutes.signedIn(server, core), "id");
            JsonObject auction = auction(myBids, path.group(1));
            Map<String, String> query = query(path.group(2));
            List<JsonObject> lots = new ArrayList<>();
            for (JsonElement element : myBids.getAsJsonArray("lots")) {
                JsonObject lot = element.getAsJsonObject();
                JsonObject bids = lot.getAsJsonObject("bids");
                if (!string(lot, "auctionId").equals(string(auction, "id")) || !bids.has(customerId)) {
                    continue;
                }
                JsonObject bid = bids.getAsJsonObject(customerId);
                if (!matches(lot, bid, query)) {
                    continue;
                }
                JsonObject entry = lot.deepCopy();
                entry.remove("bids");
                entry.add("bid", bid);
                entry.addProperty("watched", LotRoutes.list(server.data.getAsJsonObject("lotDetails"), "watches", customerId)
                        .contains(lot.get("id")));
                entry.add("auction", auction);
                lots.add(entry);
            }
            lots.sort(order(query.get("order_by")));
            int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
            int pageSize = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : DEFAULT_PAGE_SIZE;
            return page(lots, offset, pageSize, "lots");
        });

        server.route("PUT", "/v1/auctions/([^/?]+)/registration/max-spendable", (path, body) -> {
            String customerId = string(CoreRoutes.signedIn(server, core), "id");
            String limit = string(body, "maxSpendable");
            try {
                if (limit == null || new BigDecimal(limit).signum() < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new BackendServer.Reply(400, "The spending limit must be an amount of 0 or more.");
            }
            for (JsonElement element : myBids.getAsJsonArray("registrations")) {
                JsonObject registration = element.getAsJsonObject();
                if (customerId.equals(string(registration, "customerId"))
                        && path.group(1).equals(string(registration, "auctionId"))) {
                    registration.addProperty("maxSpendable", limit);
                    return registration;
                }
            }
            throw new BackendServer.Reply(404, "You are not registered for this auction.");
        });
    }

    private static JsonObject auction(JsonObject myBids, String id) throws BackendServer.Reply {
        for (JsonElement element : myBids.getAsJsonArray("auctions")) {
            if (id.equals(string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendServer.Reply(404, "No auction " + id + ".");
    }

    /** my_bids: all, won (the customer's bid won the sold lot) or lost (sold to another, or passed); status: the lot's. */
    private static boolean matches(JsonObject lot, JsonObject bid, Map<String, String> query) {
        String status = string(lot, "status");
        if (query.containsKey("status") && !query.get("status").equals(status)) {
            return false;
        }
        boolean won = "sold".equals(status) && string(bid, "id").equals(string(lot, "winningBidId"));
        String myBids = query.getOrDefault("my_bids", "all");
        if (myBids.equals("won")) return won;
        if (myBids.equals("lost")) return !won && ("sold".equals(status) || "passed".equals(status));
        return true;
    }

    /** order_by=field:asc,field:desc,... over the lots' fields (bid_group is bidGroup; numbers compared as numbers). */
    private static Comparator<JsonObject> order(String orderBy) {
        Comparator<JsonObject> comparator = (a, b) -> 0;
        if (orderBy == null) return comparator;
        for (String part : orderBy.split(",")) {
            String[] fieldAndValue = part.split(":");
            String field = camelCase(fieldAndValue[0]);
            Comparator<JsonObject> byField = Comparator.comparing(lot -> new BigDecimal(lot.has(field) ? lot.get(field).getAsString() : "0"));
            if (fieldAndValue.length > 1 && fieldAndValue[1].equals("desc")) byField = byField.reversed();
            comparator = comparator.thenComparing(byField);
        }
        return comparator;
    }

    private static String camelCase(String name) {
        StringBuilder camel = new StringBuilder();
        for (String part : name.split("_")) {
            camel.append(camel.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return camel.toString();
    }

    private static Map<String, String> query(String text) {
        Map<String, String> query = new HashMap<>();
        if (text == null) return query;
        for (String pair : text.substring(1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** One page of the items under the key (lots, comments) with its query_info, as the paged queries answer. */
    static JsonObject page(List<JsonObject> items, int offset, int pageSize, String key) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + pageSize); i++) {
            page.add(items.get(i));
        }
        JsonObject queryInfo = new JsonObject();
        queryInfo.addProperty("total_num_results", items.size());
        queryInfo.addProperty("page_start_offset", offset);
        JsonObject reply = new JsonObject();
        reply.add("query_info", queryInfo);
        reply.add(key, page);
        return reply;
    }
}
