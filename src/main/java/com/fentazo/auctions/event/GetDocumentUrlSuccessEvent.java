/*
 * Carries the backend's result holding the url, fixed at creation, for listeners to read.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.DocumentUrlResult;

/**
 * The download url of a document, as the backend gave it.
 */
public class GetDocumentUrlSuccessEvent {

    public final DocumentUrlResult result;

    public GetDocumentUrlSuccessEvent(DocumentUrlResult result) {
        this.result = result;
    }
}
