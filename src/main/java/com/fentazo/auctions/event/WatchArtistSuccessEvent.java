/*
 * The watched flag holds the state the backend now has for this artist: true for followed, false
 * for unfollowed.
 */
package com.fentazo.auctions.event;

/**
 * The backend now has the artist followed (or not) by the customer.
 */
public class WatchArtistSuccessEvent {

    public final String artistId;
    public final boolean watched;

    public WatchArtistSuccessEvent(String artistId, boolean watched) {
        this.artistId = artistId;
        this.watched = watched;
    }
}
