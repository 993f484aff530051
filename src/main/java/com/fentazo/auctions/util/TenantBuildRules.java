/*
 * Turns on sorting by vintage, estimate and bids, plus the bottle size and other-options filters,
 * each override returning true unconditionally. Every other rule comes from DefaultBuildRules.
 */
package com.fentazo.auctions.util;

/**
 * This tenant's rules: the defaults, save the ones overridden here.
 */
public class TenantBuildRules extends DefaultBuildRules {

    /** A wine sale: its lot search filters by vintage, bottle size and the wine options. */
    @Override
    public boolean isSortByVintageEnabled() {
        return true;
    }

    @Override
    public boolean isSortByEstimateEnabled() {
        return true;
    }

    @Override
    public boolean isSortByBidsEnabled() {
        return true;
    }

    @Override
    public boolean filterByBottleSize() {
        return true;
    }

    @Override
    public boolean filterByOtherOptions() {
        return true;
    }
}
