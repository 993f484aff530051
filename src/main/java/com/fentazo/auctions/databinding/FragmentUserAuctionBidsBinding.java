/*
 * Finds the auction info container once, at bind time. Setting the colour manager colours that
 * container at once instead of storing the manager.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Binding of layout fragment_user_auction_bids (its other views are looked up by the fragment).
 */
public class FragmentUserAuctionBidsBinding extends ViewDataBinding {

    public final View auctionBidsAuctionInfoContainer;

    protected FragmentUserAuctionBidsBinding(View root) {
        super(root);
        auctionBidsAuctionInfoContainer = root.findViewById(R.id.auction_bids_auction_info_container);
    }

    public static FragmentUserAuctionBidsBinding bind(View view) {
        return new FragmentUserAuctionBidsBinding(view);
    }

    /** The auction header takes the brand's colour. */
    public void setColorManager(ColorManager colorManager) {
        // Applied immediately, so the manager must be non-null and the container must have been
        // found. The header takes the theme_color used for the status bar.
        auctionBidsAuctionInfoContainer.setBackgroundColor(colorManager.getStatusBarColor());
    }
}
