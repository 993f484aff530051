/*
 * Wraps the customer's absentee bid as a BidEntry; getAbsenteeBid is null when the customer left
 * none.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * The customer's absentee (left in advance) bid on the lot on the block; none when absent.
 */
public class RTCurrentAbsenteeBid implements Serializable {

    private BidEntry absenteeBid;

    public BidEntry getAbsenteeBid() {
        return absenteeBid;
    }
}
