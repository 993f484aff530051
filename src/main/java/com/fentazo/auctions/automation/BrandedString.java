/*
 * An immutable pair of singular and plural texts for one branded term.
 * BrandingController.transformArtistText reads only the singular.
 */
package com.fentazo.auctions.automation;

/**
 * A brand's own word for something, in singular and plural ("Maker" / "Makers" for artists).
 */
public class BrandedString {

    private final String singular;
    private final String plural;

    public BrandedString(String singular, String plural) {
        this.singular = singular;
        this.plural = plural;
    }

    public String getSingular() {
        return singular;
    }

    public String getPlural() {
        return plural;
    }
}
