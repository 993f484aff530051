/*
 * Keeps the lot id and the requested direction with the error; watch is true when the failed
 * request was to start watching.
 */
package com.fentazo.auctions.event;

/**
 * Watching (or unwatching) the lot failed.
 */
public class WatchItemFailedEvent {

    public final String lotId;
    public final boolean watch;
    private final Exception error;

    public WatchItemFailedEvent(String lotId, boolean watch, Exception error) {
        this.lotId = lotId;
        this.watch = watch;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
