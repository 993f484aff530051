package com.fentazo.auctions.util;

/**
 * The build's feature rules with their default values; a tenant's build overrides some of them
 * in TenantBuildRules, which getInstance() returns.
 */
public class DefaultBuildRules {

    private static DefaultBuildRules instance;

    public static synchronized DefaultBuildRules getInstance() {
        if (instance == null) {
            instance = new TenantBuildRules();
        }
        return instance;
    }

    /** Puts another set of rules in force (a build variant; tests use it to switch a rule). */
    public static synchronized void setInstance(DefaultBuildRules rules) {
        instance = rules;
    }

    /** Sign-in through Azure AD (ADAL) instead of the app's own. */
    public boolean isAzureLoginEnabled() {
        return false;
    }

    /** Sign-in through Auth0 Lock. */
    public boolean isFeatureAuth0Login() {
        return false;
    }

    /** Off: the screens are forced to English. */
    public boolean isSupportingMultiLanguage() {
        return false;
    }

    public boolean shouldColorizeToolbar() {
        return false;
    }

    public boolean hasPremiumLayout() {
        return false;
    }

    /**
     * The largest allowed difference in seconds between the device clock and the backend's; empty
     * or not positive turns the device-time check off.
     */
    public String getFeatureTimeSyncDifferenceInSeconds() {
        return "";
    }

    /** Lot search filters: sort by artist. */
    public boolean isSortByArtistEnabled() {
        return false;
    }

    /** Lot search filters: sort by current price, both ways. */
    public boolean isSortByCurrentPriceEnabled() {
        return false;
    }

    /** Lot search filters: sort by low and high estimate. */
    public boolean isSortByEstimateEnabled() {
        return false;
    }

    /** Lot search filters: sort by vintage, both ways, and the vintage range section. */
    public boolean isSortByVintageEnabled() {
        return false;
    }

    /** Lot search filters: numismatic order. */
    public boolean isNumismaticSortEnabled() {
        return false;
    }

    /** Lot search filters: most recently listed first. */
    public boolean isSortByMostRecentlyListedEnabled() {
        return false;
    }

    /** Lot search filters: sort by number of bids, both ways. */
    public boolean isSortByBidsEnabled() {
        return false;
    }

    /** Lot search filters: the category choice. */
    public boolean isCategoryFilterEnabled() {
        return false;
    }

    /** Lot search filters: lots with no non-cancellable bids, for timed auctions. */
    public boolean isFeatureFilterZeroBidTimedAuctionLots() {
        return false;
    }

    /** Lot search filters: the bottle size section. */
    public boolean filterByBottleSize() {
        return false;
    }

    /** Lot search filters: the other filters section (mixed lots, single bottles, ...). */
    public boolean filterByOtherOptions() {
        return false;
    }
}
