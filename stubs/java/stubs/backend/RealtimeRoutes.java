/*
 * The backend stand-in's route for the Ably realtime stand-in: GET /v1/ably-token hands out an
 * Ably token (TokenDetails JSON: token, issued, expires, capability), the app's Ably client's
 * authUrl, for a request with an Authorization header (a customer's bearer token, live or just
 * signed out, or the app's own credentials).
 * Tokens are new each time and last an hour; the issued ones are kept in the data's "ablyTokens"
 * (token: expiry millis), which the Ably stand-in checks.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RealtimeRoutes {

    public static void register(BackendServer server) {
        JsonObject tokens = new JsonObject();
        server.data.add("ablyTokens", tokens);
        server.route("GET", "/v1/ably-token(\\?.*)?", (path, body) -> {
            String authorization = server.requestHeaders == null ? null : server.requestHeaders.getFirst("Authorization");
            if (authorization == null) {
                throw new BackendServer.Reply(401, "Authorization required");
            }
            // A client that has just signed out still asks with its ended session's bearer token;
            // it gets a token for the public channels, as the app's own (Basic) credentials do.
            long now = System.currentTimeMillis();
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", UUID.randomUUID().toString());
            synchronized (tokens) {
                tokens.addProperty((String) token.get("token"), now + 3600000L);
            }
            token.put("issued", now);
            token.put("expires", now + 3600000L);
            token.put("capability", "{\"*\":[\"subscribe\"]}");
            return token;
        });
    }
}
