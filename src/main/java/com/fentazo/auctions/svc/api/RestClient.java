/*
 * Every call goes through the string send. It opens a connection to the configured server URL plus
 * the path, adds the bearer token when one is held, writes an optional JSON body and returns the
 * reply body as text. The typed get and send wrap it with a shared Gson, which turns the body
 * object into JSON and the reply back into the requested class. Any status outside 2xx becomes an
 * HttpException with the reply body as its message.
 */
package com.fentazo.auctions.svc.api;

import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.RESTServerPrefs;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HTTP to the backend named by RESTServerPrefs; the jobs call it off the main thread.
 */
public class RestClient {

    public static final Gson GSON = new Gson();

    /** A reply outside 2xx: its status and body. */
    public static class HttpException extends IOException {
        public final int status;

        public HttpException(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    public static <T> T get(String path, Class<T> type) throws IOException {
        return GSON.fromJson(send("GET", path, null), type);
    }

    public static <T> T send(String method, String path, Object body, Class<T> type) throws IOException {
        // A null body sends no request body at all, rather than the JSON text null.
        return GSON.fromJson(send(method, path, body == null ? null : GSON.toJson(body)), type);
    }

    public static String send(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RESTServerPrefs.getInstance().getServerURL() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        // The token is read per request, so a token gained or cleared after an earlier call
        // applies to the next one.
        String token = AuthController.getInstance().getAuthToken();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream on error statuses, so the error stream is
        // read instead; it can be null when the error reply has no body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(buffer);
            }
        }
        String text = buffer.toString(StandardCharsets.UTF_8.name());
        // Integer division decides the range: 204 gives 2 and passes, 304 gives 3 and throws. An
        // empty 204 body makes the typed calls return null from Gson.
        if (status / 100 != 2) {
            throw new HttpException(status, text);
        }
        return text;
    }
}
