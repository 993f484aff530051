/*
 * Stand-in for the auction REST backend, which can't be had here: a small HTTP server on this
 * machine that keeps its data in memory, loaded from stubs/backend/data.json. Each issue's
 * routes are registered with route(); the app reaches it through RESTServerPrefs.
 * Run alone: java -cp <classes> stubs.backend.BackendServer [port]
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one request; the matcher holds the path's groups. Returns the JSON reply. */
    public interface Handler {
        Object handle(Matcher path, JsonObject body) throws Reply;
    }

    /** A reply other than 200, e.g. 404 with a message. */
    public static class Reply extends Exception {
        public final int status;

        public Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();

    public final JsonObject data;
    public final List<String> requests = new ArrayList<>();
    /** The headers of the request being answered (e.g. Authorization), set before its handler runs. */
    public Headers requestHeaders;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public BackendServer() throws IOException {
        data = GSON.fromJson(Files.readString(Path.of("stubs/backend/data.json")), JsonObject.class);
        RealtimeRoutes.register(this);
        CoreRoutes.register(this);
        BidRoutes.register(this);
        RegistrationRoutes.register(this);
        LiveRoutes.register(this);
        LotRoutes.register(this);
    }

    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** Starts on the port (0 picks a free one) and returns the base URL, e.g. http://127.0.0.1:8080 */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().toString();
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            requests.add(method + " " + path);
        }
        int status = 404;
        Object reply = "no route for " + method + " " + path;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(method) && matcher.matches()) {
                try {
                    synchronized (this) {
                        requestHeaders = exchange.getRequestHeaders();
                        reply = route.handler.handle(matcher, text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class));
                    }
                    status = 200;
                } catch (Reply e) {
                    status = e.status;
                    reply = e.getMessage();
                }
                break;
            }
        }
        // A byte[] reply is a file (an image), sent as it is.
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String && status != 200 ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
