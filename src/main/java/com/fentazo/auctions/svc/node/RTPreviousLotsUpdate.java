/*
 * Wraps a list of PreviousLotsItem, so each earlier lot can carry a different status in one
 * message.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;
import java.util.List;

/**
 * The statuses of the lots sold before, each with its own.
 */
public class RTPreviousLotsUpdate implements Serializable {

    private List<PreviousLotsItem> lots;

    public List<PreviousLotsItem> getLots() {
        return lots;
    }
}
