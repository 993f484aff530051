/*
 * One shared Gson instance, behind a singleton, turns objects into JSON and back; Gson instances
 * are thread-safe, so all callers can share it.
 */
package com.fentazo.auctions.util;

import com.google.gson.Gson;

/**
 * The app's JSON reader and writer (gson).
 */
public class JsonParser {

    private static final JsonParser instance = new JsonParser();

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
