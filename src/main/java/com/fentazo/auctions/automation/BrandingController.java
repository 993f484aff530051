/*
 * Creates one ColorManager and one ConfigurationManager from the given context and hands out those
 * same instances to every caller. Two static helpers rewrite display texts in the brand's wording.
 */
package com.fentazo.auctions.automation;

import android.content.Context;

/**
 * The brand's look and configuration for this build.
 */
public class BrandingController {

    private final ColorManager colorManager;
    private final ConfigurationManager configurationManager;

    public BrandingController(Context context) {
        colorManager = new ColorManager(context);
        configurationManager = new ConfigurationManager(context);
    }

    public ColorManager getColorManager() {
        return colorManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /**
     * The text in the wording of hybrid (timed and live) sales; this build's brand uses the
     * plain wording, so the text stays as it is.
     */
    public static String transformToHybridText(String text) {
        return text;
    }

    /** Puts the brand's word for artist in place of "Artist"; a null title keeps the text. */
    public static String transformArtistText(String text, BrandedString titleForArtist) {
        if (titleForArtist == null) {
            return text;
        }
        // Case-sensitive and replaces every occurrence, including inside longer words: with
        // singular "Maker", "Artists" becomes "Makers". Lower-case "artist" stays as it is, and a
        // null text throws here.
        return text.replace("Artist", titleForArtist.getSingular());
    }
}
