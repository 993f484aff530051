/*
 * Builds a share intent for a lot, with subject and body from string resources, and launches it
 * through a chooser. Email uses ACTION_SENDTO with a mailto: URI, so only mail apps answer. Every
 * other type value takes the same plain-text ACTION_SEND path.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Shares a lot: a text with the lot and its auction (and the image url, when given), through the
 * share chooser. The type names the channel: 0 any app, 1 email, 2 Twitter, 3 Google+, 4 Facebook.
 */
public final class ShareUtils {

    public static final int TYPE_GENERIC = 0;
    public static final int TYPE_EMAIL = 1;

    private ShareUtils() {
    }

    public static void launchShare(Resources resources, Activity activity, int type, AuctionSummaryEntry auction,
                                   AuctionLotSummaryEntry lot, String imageUrl) {
        String subject = resources.getString(R.string.share_lot_subject, lot.getTitle());
        StringBuilder text = new StringBuilder(resources.getString(R.string.share_lot_text,
                lot.getLotNumber(), lot.getTitle(), auction.getTitle()));
        if (imageUrl != null) {
            // The image address goes on its own line after the lot text, and passes through
            // ImageLoaderWrapper.address first.
            text.append('\n').append(ImageLoaderWrapper.address(imageUrl));
        }
        // setData and setType each clear the other on an Intent, so each branch below sets exactly
        // one of them.
        Intent intent = new Intent(type == TYPE_EMAIL ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (type == TYPE_EMAIL) {
            intent.setData(android.net.Uri.parse("mailto:"));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser is shown even when only one app could handle the intent.
        activity.startActivity(Intent.createChooser(intent, resources.getString(R.string.share_lot_chooser)));
    }
}
