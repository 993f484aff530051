/*
 * Keeps the artist id and the requested direction with the error, so a listener knows which artist
 * and which change failed.
 */
package com.fentazo.auctions.event;

/**
 * Following (watch true) or unfollowing the artist failed.
 */
public class WatchArtistFailedEvent {

    public final String artistId;
    /**
     * True when the failed request was to follow, false when it was to unfollow.
     */
    public final boolean watch;
    private final Exception error;

    public WatchArtistFailedEvent(String artistId, boolean watch, Exception error) {
        this.artistId = artistId;
        this.watch = watch;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
