/*
 * Holds what a register message asks for, in public fields that the setters also fill. The
 * customer id goes with either a plain list of auction ids or a list of per-auction lot maps.
 * Fields left unset stay null.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

/**
 * What a connection listens to: the customer, and either auction ids or auction lots maps.
 */
public class RTRegister {

    public String customerId;
    public List<String> auctionIds;
    public List<RTRegisterAuctionLotsMap> listenAuctionLotsMap;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAuctionIds(List<String> auctionIds) {
        this.auctionIds = auctionIds;
    }

    public void setListenAuctionLotsMap(List<RTRegisterAuctionLotsMap> listenAuctionLotsMap) {
        this.listenAuctionLotsMap = listenAuctionLotsMap;
    }
}
