/*
 * Carries one bid as decimal texts with its currency code. getAmount and getMaxBid hand back the
 * raw text for callers to parse, while the display getters pass it through
 * CurrencyUtils.formatPriceString. The three-argument constructor sets the maximum equal to the
 * amount, and the two-argument one describes a new bid by its maximum and whether it is a proxy
 * bid.
 */
package com.fentazo.auctions.svc.node;

import com.fentazo.auctions.util.CurrencyUtils;

import java.io.Serializable;

/**
 * A bid on a lot: its amount and the bidder's maximum, plain decimal texts in the lot's currency.
 */
public class BidEntry implements Serializable {

    private String id;
    private String amount;
    private String maxBid;
    private String currencyCode;

    public BidEntry() {
    }

    /** A bid of this amount (its maximum too), e.g. one the live room took. */
    public BidEntry(String id, String amount, String currencyCode) {
        this.id = id;
        this.amount = amount;
        // A bid built from a single amount has no separate ceiling, so its maximum is the amount
        // itself.
        this.maxBid = amount;
        this.currencyCode = currencyCode;
    }

    public String getId() {
        return id;
    }

    /**
     * The amount as plain decimal text, whether the auction bids in percentages or in its
     * currency (the callers parse it); null when there is none.
     */
    public String getAmount(boolean isPercentageBidding) {
        return amount;
    }

    /** The bidder's maximum as plain decimal text, like getAmount; null when there is none. */
    public String getMaxBid(boolean isPercentageBidding) {
        return maxBid;
    }

    /** The amount formatted in its currency, for display. */
    public String getFormattedAmount() {
        return format(amount);
    }

    /** The bidder's maximum formatted in its currency, for display. */
    public String getFormattedMaxBid() {
        return format(maxBid);
    }

    private String format(String value) {
        // A null or empty text, or a missing currency, is returned as it is, so formatPriceString
        // only ever sees a present value with a currency.
        if (value == null || value.isEmpty() || currencyCode == null) return value;
        return CurrencyUtils.formatPriceString(value, currencyCode);
    }

    /** A proxy bid: the backend bids for the customer up to maxBid. */
    private boolean proxyBid;
    /** The bid group (bids on lots sold together) this bid is in; null when in none. */
    private String groupId;

    /** A new bid of the customer, up to this maximum. */
    public BidEntry(String maxBid, boolean proxyBid) {
        // Leaves id, amount and currencyCode unset, so getFormattedMaxBid returns the plain
        // maximum text for such a bid.
        this.maxBid = maxBid;
        this.proxyBid = proxyBid;
    }

    public boolean isProxyBid() {
        return proxyBid;
    }

    public String getGroupId() {
        return groupId;
    }
}
