/*
 * Holds one auction registration of the signed-in customer: the auction, an optional spending
 * limit, the approval state and time, and the customer. It is Serializable so it can travel in
 * extras and bundles as a whole.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * The signed-in customer's registration to bid in one auction, as the profile lists it.
 */
public class RegistrationEntry implements Serializable {

    /**
     * Where a registration that waits for the auction house's approval stands. The live room reads
     * the ordinal: 1 pending, 2 declined.
     */
    public enum PendingRegistrationState {
        /**
         * Keep this declaration order: APPROVED takes ordinal 0, so PENDING and DECLINED get the
         * ordinals 1 and 2 that the live room reads; reordering or inserting a constant changes
         * what it sees.
         */
        APPROVED,
        PENDING,
        DECLINED
    }

    /**
     * Id of the auction this registration is for.
     */
    private String auctionId;
    /** The spending limit, a plain decimal text; null for no limit. */
    private String maxSpendable;
    private PendingRegistrationState pendingRegistrationState;
    /** When the house approved the registration (UTC text); null while not approved. */
    private String approvedAt;

    public String getAuctionId() {
        return auctionId;
    }

    public String getMaxSpendable() {
        return maxSpendable;
    }

    public PendingRegistrationState getPendingRegistrationState() {
        return pendingRegistrationState;
    }

    public String getApprovedAt() {
        return approvedAt;
    }

    /** The registered customer. */
    private ItemEntry customer;

    public ItemEntry getCustomer() {
        return customer;
    }
}
