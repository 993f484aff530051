/*
 * Holds one live-room bid with both a money and a percentage amount. getAmount picks one by the
 * auction's bidding mode, and getTimestamp parses the server text on each call.
 */
package com.fentazo.auctions.svc.node;

import com.fentazo.auctions.util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A bid in the live room: the amount in money (bid) and in percent, the bidder and their paddle
 * ("floor" for a bid from the room), and the lot's state once the bid was taken.
 */
public class RTBid implements Serializable {

    private String id;
    private String userId;
    private String paddleNumber;
    /**
     * Starts at zero, like percentage, so getAmount returns 0 rather than null unless a value is
     * set.
     */
    public BigDecimal bid = BigDecimal.ZERO;
    private BigDecimal percentage = BigDecimal.ZERO;
    /** Still standing (not cancelled or beaten). */
    private boolean active;
    private String timestamp;
    /**
     * The lot's state as it stood once this bid was taken.
     */
    private RTState state;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPaddleNumber() {
        return paddleNumber;
    }

    public BigDecimal getAmount(boolean percentageBidding) {
        return percentageBidding ? percentage : bid;
    }

    public boolean isActive() {
        return active;
    }

    public Date getTimestamp() {
        return DateUtils.parseServerDate(timestamp);
    }

    public RTState getState() {
        return state;
    }
}
