/*
 * Carries the settings fetched for the brand. The minimum registration age is held as a String, so
 * each caller parses or shows it as it needs.
 */
package com.fentazo.auctions.automation;

/**
 * Settings the brand fetches from its configuration service.
 */
public class Configurations {

    private String auctionRegistrationMinAge;

    public Configurations(String auctionRegistrationMinAge) {
        this.auctionRegistrationMinAge = auctionRegistrationMinAge;
    }

    /** The minimum age a bidder confirms when registering for an auction. */
    public String getAuctionRegistrationMinAge() {
        return auctionRegistrationMinAge;
    }
}
