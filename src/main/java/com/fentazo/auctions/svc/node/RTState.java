/*
 * Holds the live room's view of the lot on the block and answers the questions asked of it. The
 * status checks compare the status text with the STATUS constants, so an unknown or null status
 * makes all of them false. Each price has a money field and a percentage field, and one boolean
 * picks between them, as RTBid.getAmount does. The prices and the off-increment list start at zero
 * or empty, so a state missing them reports 0 or no entries rather than null.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The live room's state of the lot on the block, as the live room server sends it: its status
 * (not_opened, active, paused, closed), the asking, starting and off-increment prices in money
 * and in percent, the increment, the high bid, the fair warning countdown and a plain message.
 */
public class RTState implements Serializable {

    /**
     * not_opened has no is... check of its own; a lot in that state answers false to isActive,
     * isPaused and isClosed.
     */
    public static final String STATUS_NOT_OPENED = "not_opened";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_PAUSED = "paused";
    public static final String STATUS_CLOSED = "closed";

    private String lotId;
    private String status;
    /** How a closed lot ended: sold, passed or subject_to. */
    private String outcome;
    private BigDecimal askingPrice = BigDecimal.ZERO;
    private BigDecimal askingPercentage = BigDecimal.ZERO;
    private BigDecimal startingPrice = BigDecimal.ZERO;
    private BigDecimal startingPercentage = BigDecimal.ZERO;
    private BigDecimal offIncrementPrice = BigDecimal.ZERO;
    private BigDecimal offIncrementPercentage = BigDecimal.ZERO;
    /**
     * Starts empty, so getAllowedOffIncrementBids gives a zero-length array rather than null
     * unless a value is set.
     */
    private String[] allowedOffIncrementBids = new String[0];
    /** The bid step, a plain decimal text. */
    private Object increment;
    /** No bid has been taken yet: the next bid opens the lot. */
    private boolean openingBid;
    /** Seconds the auctioneer's fair warning lasts. */
    private long timer;
    /** Milliseconds of the fair warning countdown; 0 when none is shown. */
    private long fairWarningInterval;
    private String message;
    /** standard: a message that only informs and leaves the lot as it is. */
    private String messageType;

    /**
     * Public and separate from the asking price; it is null until a high bid is set.
     */
    public RTBid highbid;

    public String getLotId() {
        return lotId;
    }

    public String getStatus() {
        return status;
    }

    public RTBid getHighBid() {
        return highbid;
    }

    public boolean isActive() {
        return STATUS_ACTIVE.equals(status);
    }

    public boolean isPaused() {
        return STATUS_PAUSED.equals(status);
    }

    public boolean isClosed() {
        return STATUS_CLOSED.equals(status);
    }

    public boolean isPassed() {
        // Checks isClosed first, so an outcome of passed on a lot that is not closed does not
        // count.
        return isClosed() && "passed".equals(outcome);
    }

    public boolean isOpeningBid() {
        return openingBid;
    }

    public BigDecimal getAskingPrice(boolean percentage) {
        return percentage ? askingPercentage : askingPrice;
    }

    public BigDecimal getStartingPrice(boolean percentage) {
        return percentage ? startingPercentage : startingPrice;
    }

    public BigDecimal getOffIncrementBidPrice(boolean percentage) {
        return percentage ? offIncrementPercentage : offIncrementPrice;
    }

    public String[] getAllowedOffIncrementBids() {
        return allowedOffIncrementBids;
    }

    /**
     * Returned untyped; callers convert it before any arithmetic.
     */
    public Object getIncrement() {
        return increment;
    }

    public long getTimer() {
        return timer;
    }

    /**
     * In milliseconds, unlike getTimer, which is in seconds.
     */
    public long getIntervalForFairWarning() {
        return fairWarningInterval;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStandardMessage() {
        // Any other or missing messageType makes this false.
        return "standard".equals(messageType);
    }
}
