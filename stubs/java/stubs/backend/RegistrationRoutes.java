/*
 * The auction backend stand-in's routes for bidder registration and the customer's details
 * and shipping address. The registrations are one store, the "myBids" registrations, which
 * the "live" ones join and which is the live room's too ("live" registrations name the same
 * list); each customer's profile lists theirs. A registration for a timed or live auction is
 * checked, added to it (so the bids screen, profile and live room see it, PENDING until the
 * auction house decides) and
 * its customer details and shipping address are saved in the signed-in customer's record
 * ("core" customers). Data: the "registration" key of data.json (auctions, e.g. pickup-only
 * ones, served with the myBids auctions). A new account (sign-up) joins the "core" customers and
 * is signed in at once.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

public final class RegistrationRoutes {

    private RegistrationRoutes() {
    }

    public static void register(BackendServer server) {
        JsonObject core = object(server.data, "core");
        JsonObject myBids = object(server.data, "myBids");
        JsonObject registration = object(server.data, "registration");
        JsonArray auctions = array(myBids, "auctions");
        JsonArray registrations = array(myBids, "registrations");
        JsonObject live = object(server.data, "live");
        registrations.addAll(array(live, "registrations"));
        live.add("registrations", registrations);
        for (JsonElement element : array(core, "customers")) {
            JsonArray own = array(element.getAsJsonObject(), "registrations");
            for (JsonElement entry : registrations) {
                if (string(entry.getAsJsonObject(), "customerId").equals(string(element.getAsJsonObject(), "id"))) {
                    own.add(entry);
                }
            }
        }
        for (JsonElement auction : array(registration, "auctions")) {
            auctions.add(auction);
        }

        server.route("POST", "/v1/auctions/([^/?]+)/registrations", (path, body) -> {
            JsonObject customer = CoreRoutes.signedIn(server, core);
            String auctionId = path.group(1);
            if (find(auctions, "id", auctionId) == null && find(array(live, "auctions"), "id", auctionId) == null) {
                throw new BackendServer.Reply(404, "No auction " + auctionId + ".");
            }
            for (JsonElement element : registrations) {
                JsonObject existing = element.getAsJsonObject();
                if (auctionId.equals(string(existing, "auctionId"))
                        && string(customer, "id").equals(string(existing, "customerId"))) {
                    throw new BackendServer.Reply(409, "You are already registered for this auction.");
                }
            }
            JsonObject details = body.has("updateCustomerRequest") ? body.getAsJsonObject("updateCustomerRequest") : new JsonObject();
            // A bidder who picks up the purchases may leave the address empty; it then keeps the saved one.
            JsonObject address = body.has("shippingAddress") && body.get("shippingAddress").isJsonObject()
                    && !blank(body.getAsJsonObject("shippingAddress"), "line1") ? body.getAsJsonObject("shippingAddress") : null;
            requireCustomer(details, true);
            JsonObject entry = new JsonObject();
            entry.addProperty("customerId", string(customer, "id"));
            entry.addProperty("auctionId", auctionId);
            entry.add("maxSpendable", null);
            entry.addProperty("pendingRegistrationState", "PENDING");
            entry.addProperty("note", string(body, "note"));
            registrations.add(entry);
            array(customer, "registrations").add(entry);
            update(customer, details);
            if (address != null) {
                customer.add("shippingAddress", address);
            }
            return entry;
        });

        server.route("POST", "/v1/customers", (path, body) -> {
            JsonArray customers = array(core, "customers");
            String email = string(body, "email");
            if (email == null || !email.contains("@") || blank(body, "password")
                    || blank(body, "givenName") || blank(body, "familyName")) {
                throw new BackendServer.Reply(400, "Email, password, first and last name are required.");
            }
            for (JsonElement element : customers) {
                if (email.equalsIgnoreCase(string(element.getAsJsonObject(), "email"))) {
                    throw new BackendServer.Reply(409, "An account with this email already exists.");
                }
            }
            JsonObject customer = body.deepCopy();
            customer.addProperty("id", "c" + (customers.size() + 1));
            customer.add("buyerNumbers", new JsonArray());
            customers.add(customer);
            String token = UUID.randomUUID().toString();
            object(core, "sessions").addProperty(token, string(customer, "id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("authToken", token);
            return reply;
        });

        server.route("PUT", "/v1/customer/profile", (path, body) -> {
            JsonObject customer = CoreRoutes.signedIn(server, core);
            requireCustomer(body, false);
            update(customer, body);
            return profile(customer);
        });

        server.route("PUT", "/v1/customer/profile/shipping-address", (path, body) -> {
            JsonObject customer = CoreRoutes.signedIn(server, core);
            requireAddress(body);
            customer.add("shippingAddress", body);
            return profile(customer);
        });
    }

    /**
     * A name is needed, and for a registration a phone (whole, or country plus local number);
     * 400 otherwise.
     */
    private static void requireCustomer(JsonObject details, boolean forRegistration) throws BackendServer.Reply {
        if (blank(details, "given_name") || blank(details, "family_name")) {
            throw new BackendServer.Reply(400, "First and last name are required.");
        }
        if (forRegistration && blank(details, "phone_number")
                && (blank(details, "phone_number_country") || blank(details, "phone_number_local_number"))) {
            throw new BackendServer.Reply(400, "A phone number is required.");
        }
    }

    private static void requireAddress(JsonObject address) throws BackendServer.Reply {
        for (String key : new String[]{"line1", "city", "postalCode", "country"}) {
            if (blank(address, key)) {
                throw new BackendServer.Reply(400, "The address needs " + key + ".");
            }
        }
    }

    /** Copies the request's snake_case fields into the customer's record under its camelCase names. */
    private static void update(JsonObject customer, JsonObject details) {
        for (Map.Entry<String, JsonElement> field : details.entrySet()) {
            if (field.getValue().isJsonNull()) {
                continue;
            }
            StringBuilder name = new StringBuilder();
            for (String part : field.getKey().split("_")) {
                name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            customer.add(name.toString(), field.getValue());
        }
    }

    private static JsonObject profile(JsonObject customer) {
        JsonObject profile = customer.deepCopy();
        profile.remove("password");
        profile.remove("buyerNumbers");
        return profile;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (value.equals(string(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    private static boolean blank(JsonObject object, String key) {
        String value = string(object, key);
        return value == null || value.trim().isEmpty();
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
