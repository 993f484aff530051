/*
 * Works out from a lot, its auction and the bid view's mode whether the view is shown, sets its
 * visibility to match, and returns the answer.
 */
package com.fentazo.auctions.util;

import android.view.View;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;

/**
 * Decides whether a bid view belongs on the lot screen: bids are taken on the lot (bidding enabled
 * and available), the view's mode is not disabled, and the auction's type takes the view's bids:
 * absentee bids (left before the sale) for live and timed-then-live auctions, proxy bids for timed
 * and timed-then-live auctions.
 */
public class AbsenteeBidViewHelper {

    /** Shows or hides the view and returns whether it is shown; false for a null view. */
    public boolean changeVisibility(AuctionLotDetailEntry lot, AbsenteeBidView view) {
        if (view == null) {
            return false;
        }
        // The lot must not be null; its auction may be, and in that case the view is hidden.
        AuctionSummaryEntry auction = lot.getAuction();
        // Proxy-bid views need a timed or timed-then-live auction; every other mode needs an
        // auction for which isTimedAuction is false.
        boolean auctionTakesIt = auction != null && (view.getMode() == AbsenteeBidView.Mode.PROXY_BID
                ? auction.isTimedAuction() || auction.isTimedThenLiveAuction()
                : !auction.isTimedAuction());
        boolean shown = lot.isBiddingEnabled() && lot.isBiddingAvailable() && auctionTakesIt
                && view.getMode() != AbsenteeBidView.Mode.DISABLE_ABSENTEE_BID;
        // GONE rather than INVISIBLE, so a hidden view takes no space.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }
}
