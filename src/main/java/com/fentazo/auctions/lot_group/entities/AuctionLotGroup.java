/*
 * A plain serializable bean for a lot group's selling rules, with a getter and setter for each
 * field and no checks on the values set.
 */
package com.fentazo.auctions.lot_group.entities;

import java.io.Serializable;

/**
 * How the lots of a group are sold: the group's id, its mode, how many lots the winner may take,
 * and whether the winning bid is paid once per lot taken ("times the money").
 */
public class AuctionLotGroup implements Serializable {

    private String id;
    private String groupMode;
    /**
     * The number of lots the winner may take; any int is accepted here, including zero.
     */
    private int takeBetween;
    /**
     * When true, the winning bid is paid once per lot taken, so a winner at 100 who takes 3 lots
     * pays 300.
     */
    private boolean timesTheMoney;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(String groupMode) {
        this.groupMode = groupMode;
    }

    public int getTakeBetween() {
        return takeBetween;
    }

    public void setTakeBetween(int takeBetween) {
        this.takeBetween = takeBetween;
    }

    public boolean isTimesTheMoney() {
        return timesTheMoney;
    }

    public void setTimesTheMoney(boolean timesTheMoney) {
        this.timesTheMoney = timesTheMoney;
    }
}
