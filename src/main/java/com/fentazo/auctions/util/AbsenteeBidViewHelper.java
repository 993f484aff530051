package com.fentazo.auctions.util;

import android.view.View;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;

/**
 * Decides whether a bid view belongs on the lot screen: bids are taken on the lot (bidding enabled
 * and available), the view's mode is not disabled, and proxy bids only in timed auctions.
 */
public class AbsenteeBidViewHelper {

    /** Shows or hides the view and returns whether it is shown; false for a null view. */
    public boolean changeVisibility(AuctionLotDetailEntry lot, AbsenteeBidView view) {
        if (view == null) {
            return false;
        }
        boolean shown = lot.isBiddingEnabled() && lot.isBiddingAvailable()
                && view.getMode() != AbsenteeBidView.Mode.DISABLE_ABSENTEE_BID
                && (view.getMode() != AbsenteeBidView.Mode.PROXY_BID || lot.isTimedAuction());
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }
}
