/*
 * Backend job that asks for a document's download url and posts a success or error event on the
 * default bus.
 */
package com.fentazo.auctions.svc.job;

import com.fentazo.auctions.event.GetDocumentUrlErrorEvent;
import com.fentazo.auctions.event.GetDocumentUrlSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.node.DocumentUrlResult;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the backend for the download url of a document (by its direct or S3 url);
 * GetDocumentUrlSuccessEvent or GetDocumentUrlErrorEvent follows.
 */
public class GetDocumentUrlJob extends BaseApiJob {

    public final String url;

    public GetDocumentUrlJob(String url) {
        this.url = url;
    }

    @Override
    protected void run() throws Exception {
        // The path is URL-encoded as UTF-8 so its own ? and & cannot split the query; e.g. "a b&c"
        // becomes "a+b%26c".
        DocumentUrlResult result = RestClient.get("/v1/documents/url?path="
                + URLEncoder.encode(url, StandardCharsets.UTF_8.name()), DocumentUrlResult.class);
        EventBus.getDefault().post(new GetDocumentUrlSuccessEvent(result));
    }

    @Override
    protected void onError(Throwable error) {
        // The error event takes an Exception, so any other Throwable is wrapped.
        EventBus.getDefault().post(new GetDocumentUrlErrorEvent(
                error instanceof Exception ? (Exception) error : new Exception(error)));
    }
}
