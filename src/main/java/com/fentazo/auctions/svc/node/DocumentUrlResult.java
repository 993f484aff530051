/*
 * Mirrors the reply's nesting, with the url inside a response object. getResponse is null when the
 * reply has no body.
 */
package com.fentazo.auctions.svc.node;

/**
 * The backend's reply to a document url request: the url the document downloads from.
 */
public class DocumentUrlResult {

    /** The reply's body. */
    public static class Response {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private Response response;

    public Response getResponse() {
        return response;
    }
}
