/*
 * Keys the loaded lot by the requested URL, the same key the error event carries, so listeners can
 * match either outcome.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;

/**
 * A lot's details, loaded from the detail URL that was asked.
 */
public class LotDetailsResponseEvent {

    public final String url;
    public final AuctionLotDetailEntry lot;

    public LotDetailsResponseEvent(String url, AuctionLotDetailEntry lot) {
        this.url = url;
        this.lot = lot;
    }
}
