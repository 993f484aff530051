/*
 * Carries the lot id and its new watched state, plus the list position, so a listener that showed
 * the lot in a list can find its row without searching by id.
 */
package com.fentazo.auctions.event;

/**
 * The backend now has the lot watched (or not) by the customer.
 */
public class WatchItemSuccessEvent {

    public final String lotId;
    public final boolean watched;
    /** The position of the lot in the list it was watched from; -1 when none. */
    public final int position;

    public WatchItemSuccessEvent(String lotId, boolean watched, int position) {
        this.lotId = lotId;
        this.watched = watched;
        this.position = position;
    }
}
