/*
 * Splits an incoming URL into its path and an ordered map of parameters, lets the setters put or
 * extend entries, and joins them back in build. The map keeps first-insertion order, so a replaced
 * parameter stays where it first appeared. Values are written exactly as stored.
 */
package com.fentazo.auctions.svc.api.auctions;

import com.fentazo.auctions.svc.OrderByField;
import com.fentazo.auctions.svc.OrderValue;
import com.fentazo.auctions.svc.StatusField;
import com.fentazo.auctions.svc.node.Fieldset;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adds query parameters to an API URL. The parameters already in the URL are kept, and setting
 * one again replaces it, so a built URL can be built upon.
 */
public class AuctionsApiUrlParamBuilder {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AuctionsApiUrlParamBuilder(String url) {
        int query = url.indexOf('?');
        // Everything before the first question mark is the path; a URL without one starts with no
        // parameters.
        path = query < 0 ? url : url.substring(0, query);
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are dropped, and "a=" keeps an empty value. A
                // repeated name keeps the last value, so a=1&a=2 gives a=2.
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    /** Each call adds one more ordering after those already set, e.g. bid_group:asc,lot_number:asc. */
    public AuctionsApiUrlParamBuilder orderBy(OrderByField field, OrderValue value) {
        String order = lower(field) + ":" + lower(value);
        String current = params.get("order_by");
        // Parsed parameters count as already set, so an incoming URL's order_by is extended here,
        // not reset.
        params.put("order_by", current == null ? order : current + "," + order);
        return this;
    }

    /** A null or empty list leaves the fieldsets as they are. */
    public AuctionsApiUrlParamBuilder setFieldset(List<Fieldset> fieldsets) {
        if (fieldsets != null && !fieldsets.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (Fieldset fieldset : fieldsets) {
                // Commas go only between names, so two fieldsets give first,second with no
                // trailing comma.
                if (names.length() > 0) names.append(',');
                names.append(fieldset.name);
            }
            params.put("fieldset", names.toString());
        }
        return this;
    }

    /** Only lots the customer bid on and won. */
    public AuctionsApiUrlParamBuilder setWonOnly() {
        // The three my_bids setters share one key, so the last one called wins.
        params.put("my_bids", "won");
        return this;
    }

    /** Only lots the customer bid on and lost. */
    public AuctionsApiUrlParamBuilder setLostOnly() {
        params.put("my_bids", "lost");
        return this;
    }

    /** Every lot the customer bid on. */
    public AuctionsApiUrlParamBuilder setAllLots() {
        params.put("my_bids", "all");
        return this;
    }

    public AuctionsApiUrlParamBuilder setStatus(StatusField status) {
        params.put("status", lower(status));
        return this;
    }

    /** The index of the first result of the page. */
    public AuctionsApiUrlParamBuilder setOffset(int offset) {
        params.put("offset", String.valueOf(offset));
        return this;
    }

    /** The page of this size that holds the lot with this number (the server works out its offset). */
    public AuctionsApiUrlParamBuilder goToLot(String lotNumber) {
        // Stored independently of offset, so a URL can carry both; both are sent as they stand.
        params.put("go_to_lot", lotNumber);
        return this;
    }

    /** How many results a page holds. */
    public AuctionsApiUrlParamBuilder setPageSize(int pageSize) {
        params.put("page_size", String.valueOf(pageSize));
        return this;
    }

    public String build() {
        StringBuilder url = new StringBuilder(path);
        // The first parameter gets '?' and every later one '&'; with no parameters the bare path
        // is returned, and path /v1/lots/5 with offset 0 and page_size 20 gives
        // /v1/lots/5?offset=0&page_size=20.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return url.toString();
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.US);
    }
}
