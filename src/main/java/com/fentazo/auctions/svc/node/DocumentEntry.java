/*
 * Holds a lot document's name and two url fields, a direct url and an S3 url. The class leaves it
 * to callers which one to use when both or neither is set.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * A document of a lot (condition report, certificate...): its name and where it is kept, a direct
 * url or an S3 url.
 */
public class DocumentEntry implements Serializable {

    private String name;
    private String url;
    private String s3Url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getS3Url() {
        return s3Url;
    }
}
