/*
 * All auction paths derive from getAuctionUrl, so changing its prefix moves them all; e.g.
 * getMaxSpendableUrl("7") gives /v1/auctions/7/registration/max-spendable.
 */
package com.fentazo.auctions.svc.api.auctions;

/**
 * Paths of the auction endpoints, relative to the backend named by RESTServerPrefs.
 */
public class AuctionsApiURLs {

    public static String getAuctionUrl(String auctionId) {
        return "/v1/auctions/" + auctionId;
    }

    /** The lots of an auction; the query parameters choose, order and page them. */
    public static String getAuctionLotsUrl(String auctionId) {
        return getAuctionUrl(auctionId) + "/lots";
    }

    /** The spending limit of the signed-in customer's registration for an auction. */
    public static String getMaxSpendableUrl(String auctionId) {
        return getAuctionUrl(auctionId) + "/registration/max-spendable";
    }

    /** A lot with its details. */
    public static String getLotUrl(String lotId) {
        return "/v1/lots/" + lotId;
    }
}
