/*
 * Pairs one auction id with an optional list of its lot ids; RTRegister carries a list of these in
 * listenAuctionLotsMap.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * One auction to listen to and, when set, the ids of its lots.
 */
public class RTRegisterAuctionLotsMap {

    public String auctionId;
    public List<String> lotIds;

    public String getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public List<String> getLotIds() {
        return lotIds;
    }

    public void setLotIds(List<String> lotIds) {
        this.lotIds = lotIds;
    }
}
