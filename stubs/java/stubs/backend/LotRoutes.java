/*
 * The auction backend stand-in's routes for the lot details screen: a lot with its details
 * (and, for the signed-in customer, the watch state, the customer's bid and the followed
 * artists), a lot's comments (paged), watching a lot, following an artist, a document's download
 * url, bids on a lot, and the lots' images (placeholder files in stubs/backend/files). Data: the "lotDetails" key of data.json (auctions, lots, comments by
 * lot, watches and follows by customer, bids by lot and customer); changes stay in memory.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LotRoutes {

    private LotRoutes() {
    }

    public static void register(BackendServer server) {
        JsonObject data = server.data.has("lotDetails") ? server.data.getAsJsonObject("lotDetails") : new JsonObject();
        JsonObject core = server.data.has("core") ? server.data.getAsJsonObject("core") : new JsonObject();
        for (String key : new String[]{"auctions", "lots"}) {
            if (!data.has(key)) data.add(key, new JsonArray());
        }
        for (String key : new String[]{"comments", "watches", "follows", "bids"}) {
            if (!data.has(key)) data.add(key, new JsonObject());
        }

        // The lots' images: plain placeholders in stubs/backend/files.
        server.route("GET", "/files/([\\w-]+\\.png)", (path, body) -> {
            try {
                return Files.readAllBytes(Path.of("stubs/backend/files", path.group(1)));
            } catch (IOException e) {
                throw new BackendServer.Reply(404, "no file " + path.group(1));
            }
        });

        server.route("GET", "/v1/lots/([^/?]+)(\\?.*)?", (path, body) -> {
            String customerId = customerId(server, core);
            JsonObject lot = lot(data, path.group(1));
            JsonObject reply = lot.deepCopy();
            reply.remove("auctionId");
            reply.add("auction", byId(data.getAsJsonArray("auctions"), string(lot, "auctionId")));
            reply.addProperty("detailUrl", "/v1/lots/" + string(lot, "id"));
            if (customerId != null) {
                reply.addProperty("watched", list(data, "watches", customerId).contains(new JsonPrimitive(string(lot, "id"))));
                JsonObject bids = object(data.getAsJsonObject("bids"), string(lot, "id"));
                if (bids.has(customerId)) reply.add("bid", bids.get(customerId));
                if (reply.has("artists")) {
                    for (JsonElement artist : reply.getAsJsonArray("artists")) {
                        artist.getAsJsonObject().addProperty("watched",
                                list(data, "follows", customerId).contains(artist.getAsJsonObject().get("id")));
                    }
                }
            }
            return reply;
        });

        server.route("GET", "/v1/lots/([^/?]+)/comments(\\?.*)?", (path, body) -> {
            lot(data, path.group(1));
            JsonArray all = data.getAsJsonObject("comments").has(path.group(1))
                    ? data.getAsJsonObject("comments").getAsJsonArray(path.group(1)) : new JsonArray();
            int offset = intParam(path.group(2), "offset", 0);
            int pageSize = intParam(path.group(2), "page_size", 30);
            // Newest first (the list keeps them oldest first).
            List<JsonObject> newestFirst = new ArrayList<>();
            for (JsonElement comment : all) {
                newestFirst.add(0, comment.getAsJsonObject());
            }
            return BidRoutes.page(newestFirst, offset, pageSize, "comments");
        });

        // A signed-in customer writes a comment, or edits the text of one of their own (by author name).
        server.route("POST", "/v1/lots/([^/?]+)/comments", (path, body) -> {
            JsonObject customer = CoreRoutes.signedIn(server, core);
            lot(data, path.group(1));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "CM" + UUID.randomUUID().toString().substring(0, 8));
            comment.addProperty("author", string(customer, "givenName"));
            comment.addProperty("createdAt", Instant.now().toString());
            comment.addProperty("text", string(body, "text"));
            list(data, "comments", path.group(1)).add(comment);
            return comment;
        });
        server.route("PUT", "/v1/lots/([^/?]+)/comments/([^/?]+)", (path, body) -> {
            JsonObject customer = CoreRoutes.signedIn(server, core);
            JsonObject comment = byId(list(data, "comments", path.group(1)), path.group(2));
            if (!string(customer, "givenName").equals(string(comment, "author"))) {
                throw new BackendServer.Reply(403, "Only its author edits a comment.");
            }
            comment.addProperty("text", string(body, "text"));
            return comment;
        });

        for (String method : new String[]{"PUT", "DELETE"}) {
            boolean on = method.equals("PUT");
            server.route(method, "/v1/lots/([^/?]+)/watch", (path, body) -> {
                String customerId = string(CoreRoutes.signedIn(server, core), "id");
                if (byIdOrNull(server.data.getAsJsonObject("myBids").getAsJsonArray("lots"), path.group(1)) == null) {
                    lot(data, path.group(1));
                }
                return toggle(list(data, "watches", customerId), path.group(1), on, "watched");
            });
            server.route(method, "/v1/artists/([^/?]+)/follow", (path, body) -> {
                String customerId = string(CoreRoutes.signedIn(server, core), "id");
                if (!artistExists(data, path.group(1))) {
                    throw new BackendServer.Reply(404, "No artist " + path.group(1) + ".");
                }
                return toggle(list(data, "follows", customerId), path.group(1), on, "followed");
            });
        }

        server.route("GET", "/v1/documents/url\\?path=(.+)", (path, body) -> {
            String asked = URLDecoder.decode(path.group(1), StandardCharsets.UTF_8);
            for (JsonElement element : data.getAsJsonArray("lots")) {
                JsonObject lot = element.getAsJsonObject();
                if (!lot.has("documentRepository")) continue;
                for (JsonElement document : lot.getAsJsonArray("documentRepository")) {
                    if (asked.equals(string(document.getAsJsonObject(), "url")) || asked.equals(string(document.getAsJsonObject(), "s3Url"))) {
                        JsonObject response = new JsonObject();
                        response.addProperty("url", downloadUrl(asked));
                        JsonObject reply = new JsonObject();
                        reply.add("response", response);
                        return reply;
                    }
                }
            }
            throw new BackendServer.Reply(404, "No document at " + asked + ".");
        });

        server.route("POST", "/v1/auctions/([^/?]+)/lots/([^/?]+)/bids", (path, body) -> {
            String customerId = string(CoreRoutes.signedIn(server, core), "id");
            JsonObject lot = lot(data, path.group(2));
            if (!path.group(1).equals(string(lot, "auctionId"))) {
                throw new BackendServer.Reply(404, "No lot " + path.group(2) + " in auction " + path.group(1) + ".");
            }
            if (!"active".equals(string(lot, "status")) && !"upcoming".equals(string(lot, "status"))) {
                throw new BackendServer.Reply(400, "This lot takes no more bids.");
            }
            BigDecimal maxBid;
            try {
                maxBid = new BigDecimal(string(body, "maxBid"));
            } catch (RuntimeException e) {
                throw new BackendServer.Reply(400, "The bid must be an amount.");
            }
            JsonObject current = lot.has("timedAuctionBid") ? lot.getAsJsonObject("timedAuctionBid") : null;
            if (current != null && maxBid.compareTo(new BigDecimal(string(current, "amount"))) <= 0) {
                throw new BackendServer.Reply(400, "The bid must be higher than the current bid.");
            }
            JsonObject bid = new JsonObject();
            bid.addProperty("id", "B" + UUID.randomUUID().toString().substring(0, 8));
            bid.addProperty("amount", maxBid.toPlainString());
            bid.addProperty("maxBid", maxBid.toPlainString());
            bid.addProperty("currencyCode", string(lot, "currencyCode"));
            bid.addProperty("proxyBid", body.has("proxyBid") && body.get("proxyBid").getAsBoolean());
            object(data.getAsJsonObject("bids"), string(lot, "id")).add(customerId, bid);
            lot.add("timedAuctionBid", bid.deepCopy());
            lot.addProperty("liveBidTimedCount", (lot.has("liveBidTimedCount") ? lot.get("liveBidTimedCount").getAsInt() : 0) + 1);
            return bid;
        });
    }

    /** The signed-in customer's id; null when the request has no session token (an anonymous visitor). */
    private static String customerId(BackendServer server, JsonObject core) throws BackendServer.Reply {
        return server.requestHeaders.getFirst("Authorization") == null ? null : string(CoreRoutes.signedIn(server, core), "id");
    }

    private static JsonObject toggle(JsonArray ids, String id, boolean on, String key) {
        JsonPrimitive value = new JsonPrimitive(id);
        if (on && !ids.contains(value)) ids.add(value);
        if (!on) ids.remove(value);
        JsonObject reply = new JsonObject();
        reply.addProperty(key, on);
        return reply;
    }

    /** An S3 url (s3://bucket/key) downloads over https; other urls as they are. */
    private static String downloadUrl(String url) {
        if (url.startsWith("s3://")) {
            String rest = url.substring(5);
            int slash = rest.indexOf('/');
            return "https://" + rest.substring(0, slash) + ".s3.amazonaws.com" + rest.substring(slash);
        }
        return url;
    }

    private static boolean artistExists(JsonObject data, String artistId) {
        for (JsonElement lot : data.getAsJsonArray("lots")) {
            if (lot.getAsJsonObject().has("artists") && byIdOrNull(lot.getAsJsonObject().getAsJsonArray("artists"), artistId) != null) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject lot(JsonObject data, String id) throws BackendServer.Reply {
        JsonObject lot = byIdOrNull(data.getAsJsonArray("lots"), id);
        if (lot == null) {
            throw new BackendServer.Reply(404, "No lot " + id + ".");
        }
        return lot;
    }

    private static JsonObject byId(JsonArray array, String id) throws BackendServer.Reply {
        JsonObject found = byIdOrNull(array, id);
        if (found == null) {
            throw new BackendServer.Reply(404, "No record " + id + ".");
        }
        return found;
    }

    private static JsonObject byIdOrNull(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (id != null && id.equals(string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The array under parent[key][id], made when missing. */
    static JsonArray list(JsonObject data, String key, String id) {
        JsonObject parent = data.getAsJsonObject(key);
        if (!parent.has(id)) parent.add(id, new JsonArray());
        return parent.getAsJsonArray(id);
    }

    private static JsonObject object(JsonObject parent, String id) {
        if (!parent.has(id)) parent.add(id, new JsonObject());
        return parent.getAsJsonObject(id);
    }

    private static int intParam(String query, String name, int fallback) {
        if (query == null) return fallback;
        for (String pair : query.substring(1).split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
