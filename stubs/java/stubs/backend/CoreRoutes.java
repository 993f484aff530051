/*
 * The auction backend stand-in's routes for the app shell: sign-in and sessions, the
 * customer's profile, device detach, the server clock, and the exchange of an outside sign-in's
 * token (Azure AD, Auth0; unsigned JWTs from the stubs' stand-ins) for a session. Data: the
 * "core" key of data.json (customers, clockOffsetSeconds); sessions and attached devices are kept
 * beside it in memory.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class CoreRoutes {

    private CoreRoutes() {
    }

    public static void register(BackendServer server) {
        JsonObject core = server.data.has("core") ? server.data.getAsJsonObject("core") : new JsonObject();
        server.data.add("core", core);
        JsonObject sessions = new JsonObject();
        JsonObject devices = new JsonObject();
        core.add("sessions", sessions);
        core.add("devices", devices);

        server.route("POST", "/v1/auth/login", (path, body) -> {
            JsonObject customer = customerWith(core, "email", string(body, "email"));
            if (customer == null || !customer.get("password").getAsString().equals(string(body, "password"))) {
                throw new BackendServer.Reply(401, "Wrong email or password.");
            }
            String token = startSession(sessions, customer);
            String installationId = string(body, "installationId");
            if (installationId != null) {
                devices.addProperty(installationId, token);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("authToken", token);
            reply.add("buyerNumbers", customer.get("buyerNumbers"));
            return reply;
        });

        server.route("GET", "/v1/customer/profile", (path, body) -> {
            JsonObject profile = signedIn(server, core).deepCopy();
            profile.remove("password");
            profile.remove("buyerNumbers");
            return profile;
        });

        server.route("POST", "/v1/devices/detach", (path, body) -> {
            String installationId = string(body, "installationId");
            JsonElement token = installationId == null ? null : devices.remove(installationId);
            if (token == null) {
                throw new BackendServer.Reply(404, "Unknown device.");
            }
            sessions.remove(token.getAsString());
            return new JsonObject();
        });

        server.route("GET", "/v1/time", (path, body) -> {
            JsonObject reply = new JsonObject();
            long offset = core.has("clockOffsetSeconds") ? core.get("clockOffsetSeconds").getAsLong() : 0;
            reply.addProperty("utcMillis", System.currentTimeMillis() + offset * 1000);
            return reply;
        });

        server.route("POST", "/v1/azure/logout", (path, body) -> {
            signedIn(server, core);
            sessions.remove(token(server));
            return new JsonObject();
        });

        server.route("POST", "/v1/customer/buyer-numbers", (path, body) -> {
            JsonObject claims = claims(string(body, "accessToken"));
            String email = claims == null ? null : string(claims, claims.has("upn") ? "upn" : "email");
            JsonObject customer = customerWith(core, "email", email);
            if (customer == null) {
                throw new BackendServer.Reply(403, "No customer has this account.");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("authToken", startSession(sessions, customer));
            reply.add("buyerNumbers", customer.get("buyerNumbers"));
            return reply;
        });
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static JsonObject customerWith(JsonObject core, String key, String value) {
        for (JsonElement element : core.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (value != null && value.equalsIgnoreCase(string(customer, key))) {
                return customer;
            }
        }
        return null;
    }

    private static String startSession(JsonObject sessions, JsonObject customer) {
        String token = UUID.randomUUID().toString();
        sessions.addProperty(token, customer.get("id").getAsString());
        return token;
    }

    private static String token(BackendServer server) {
        String header = server.requestHeaders.getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    /** The customer of the request's session; 401 when there is none. */
    static JsonObject signedIn(BackendServer server, JsonObject core) throws BackendServer.Reply {
        String token = token(server);
        JsonObject sessions = core.getAsJsonObject("sessions");
        JsonObject customer = token != null && sessions.has(token)
                ? customerWith(core, "id", sessions.get(token).getAsString()) : null;
        if (customer == null) {
            throw new BackendServer.Reply(401, "Your session has expired. Please sign in again.");
        }
        return customer;
    }

    /** The payload of an unsigned JWT, or null. */
    private static JsonObject claims(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }
}
