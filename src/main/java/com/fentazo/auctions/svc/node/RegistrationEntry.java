package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * The signed-in customer's registration to bid in one auction, as the profile lists it.
 */
public class RegistrationEntry implements Serializable {

    /** Where a registration that waits for the auction house's approval stands. */
    public enum PendingRegistrationState {
        PENDING,
        APPROVED,
        DECLINED
    }

    private String auctionId;
    /** The spending limit, a plain decimal text; null for no limit. */
    private String maxSpendable;
    private PendingRegistrationState pendingRegistrationState;

    public String getAuctionId() {
        return auctionId;
    }

    public String getMaxSpendable() {
        return maxSpendable;
    }

    public PendingRegistrationState getPendingRegistrationState() {
        return pendingRegistrationState;
    }
}
