/*
 * Holds one lot's id and status text as sent; the status is not checked against any known set.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * A lot of RTPreviousLotsUpdate: its id and status.
 */
public class PreviousLotsItem implements Serializable {

    private String lotId;
    private String status;

    public String getLotId() {
        return lotId;
    }

    public String getStatus() {
        return status;
    }
}
