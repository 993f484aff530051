/*
 * Starts an ACTION_VIEW intent from the registration fragment for each pickup-details url it is
 * given, so the system picks the app that opens the link.
 */
package app.auction.ui;

import android.content.Intent;
import android.net.Uri;

import java9.util.function.Function;

/**
 * Opens a link of the auction's pickup details. It returns null, as a Void function must.
 */
public final class PickupLinkListener implements Function<String, Void> {

    public final BidderRegistrationFragment fragment;

    public PickupLinkListener(BidderRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void apply(String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return null;
    }
}
