/*
 * Answers the buy-now dialog by sending a bid through the application's BidController, with the
 * auction id and lot id taken from the fragment's current lot.
 */
package app.auction.ui;

import android.content.DialogInterface;

import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.util.BaseApplication;

/**
 * The buy-now dialog's "Buy now": bids the lot's buy-now price (its minimum auto-sell price),
 * which sells the lot at once.
 */
public final class BuyNowClickListener implements DialogInterface.OnClickListener {

    private final ItemReviewDetailsFragment fragment;

    public BuyNowClickListener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The amount is the amount of the minimum auto-sell price, so the buy-now price and the
        // bid are the same number. The bid takes the same submitBid path as any other bid.
        BaseApplication.getAppInstance().getBidController().submitBid(fragment.lot.getAuction().getId(),
                fragment.lot.getId(), new BidEntry(fragment.lot.getMinimumAutoSellPrice().amount, false));
    }
}
