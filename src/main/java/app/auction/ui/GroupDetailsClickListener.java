/*
 * Forwards a tap on the group link to the fragment's listener, along with the fragment's current
 * lot.
 */
package app.auction.ui;

import android.view.View;

/**
 * The lot screen's group link: asks the host to show the group the lot is part of.
 */
public final class GroupDetailsClickListener implements View.OnClickListener {

    private final ItemReviewDetailsFragment fragment;

    public GroupDetailsClickListener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The host listener is optional; without one, the tap does nothing.
        if (fragment.listener != null) {
            fragment.listener.onShowGroupDetailsClick(fragment.lot);
        }
    }
}
