/*
 * Holds two urls of one lot image, a detail image and a thumbnail, with no setters.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * An image of a lot.
 */
public class LotImageRecord implements Serializable {

    private String detailUrl;
    private String thumbnailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
