/*
 * Holds one flag, read through canBid; it is false when the message leaves it out.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * Whether the customer may bid off the increment (e.g. half a step) on the lot on the block.
 */
public class RTOffIncrementBidding implements Serializable {

    private boolean canBid;

    public boolean canBid() {
        return canBid;
    }
}
