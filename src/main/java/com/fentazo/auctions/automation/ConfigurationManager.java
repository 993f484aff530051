/*
 * Answers the brand's text and setting questions. The branded titles and the bidding-room footer
 * are fixed to null here, and the fetched Configurations sit in a field that is set from outside.
 */
package com.fentazo.auctions.automation;

import android.content.Context;

/**
 * The brand's configurable texts and settings.
 */
public class ConfigurationManager {

    protected final Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
    }

    /** The brand's word for artists, or null when it keeps "Artist". */
    public BrandedString getTitleForArtist() {
        return null;
    }

    /** The brand's word for categories, or null when it keeps "Categories". */
    public BrandedString getTitleForCategories() {
        return null;
    }

    /** The configurations fetched for the brand; null until they are. */
    private Configurations configurations;

    public Configurations getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Configurations configurations) {
        // Replaces any earlier value. Passing null returns to the not-fetched state.
        this.configurations = configurations;
    }

    /** The brand has a footer text for the embedded lot view in the bidding room. */
    public boolean hasBiddingRoomFooterText() {
        // Derived from getBiddingRoomFooterText, so it is false here and follows any override of
        // that method.
        return getBiddingRoomFooterText() != null;
    }

    /** The bidding room's footer text; null for none. */
    public String getBiddingRoomFooterText() {
        return null;
    }
}
