/*
 * Holds the url of the live room's video stream.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * The live room's video stream.
 */
public class VideoMetaData implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
