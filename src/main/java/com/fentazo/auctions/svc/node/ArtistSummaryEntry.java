/*
 * Read-only artist record: the class has getters but no setters, so its fields are filled only by
 * deserialization.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * An artist of a lot, and whether the customer follows (watches) the artist.
 */
public class ArtistSummaryEntry implements Serializable {

    private String id;
    private String name;
    private boolean watched;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isWatched() {
        return watched;
    }
}
