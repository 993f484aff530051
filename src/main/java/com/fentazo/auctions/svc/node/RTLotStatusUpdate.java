/*
 * Holds one status text and the ids of all the lots it applies to, so a single message updates
 * many lots.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;
import java.util.List;

/**
 * One status given to several lots at once (their ids).
 */
public class RTLotStatusUpdate implements Serializable {

    private String status;
    private List<String> lots;

    public String getStatus() {
        return status;
    }

    public List<String> getLots() {
        return lots;
    }
}
