/*
 * Holds the lot id and amount of the held bid. amount has no default, so it is null when unset,
 * unlike RTBid's zeroed amounts.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The customer's bid the live room holds back until the auctioneer takes it.
 */
public class RTPendingBid implements Serializable {

    private String lotId;
    private BigDecimal amount;

    public String getLotId() {
        return lotId;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
