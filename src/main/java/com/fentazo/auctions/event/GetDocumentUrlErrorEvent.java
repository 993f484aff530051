/*
 * Holds the failure as an Exception, fixed at creation and read back through getError.
 */
package com.fentazo.auctions.event;

/**
 * Getting a document's download url failed.
 */
public class GetDocumentUrlErrorEvent {

    private final Exception error;

    public GetDocumentUrlErrorEvent(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
