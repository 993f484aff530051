/*
 * Builds a lot's status line from its status, bid and estimate, and formats money in the lot's
 * currency or, failing that, the auction's. The caller passes the activity for strings, the
 * auction, the lot and the labels on every call. The text goes through the HTML converter, so
 * string resources may carry markup. An empty result hides the label.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CurrencyValue;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Writes a lot's state into its status label: sold (with the price), passed, the current bid of a
 * timed lot, "Starting bid" for a lot open to bids that has none, else the estimate.
 */
public class LotStatusViewHelper {

    public final AuctionSummaryEntry auction;
    /** The label is the lot details screen's (not a list row's). */
    public final boolean isDetail;

    public LotStatusViewHelper(AuctionSummaryEntry auction, boolean isDetail) {
        this.auction = auction;
        this.isDetail = isDetail;
    }

    public static LotStatusViewHelper instantiate(AuctionSummaryEntry auction, boolean isDetail) {
        return new LotStatusViewHelper(auction, isDetail);
    }

    /** Sets the status text of the lot into the label; the second label, when given, gets the lot's status word. */
    public void stateBasedStatusText(Activity activity, AuctionSummaryEntry auction, AuctionLotDetailEntry lot,
                                     TextView label, TextView statusLabel) {
        // A missing label makes the whole call a no-op, so the status label is left untouched too.
        if (label == null) {
            return;
        }
        // The lot's own code wins; e.g. a lot with no code in an auction priced in EUR shows its
        // amounts in EUR.
        String currency = lot.getCurrencyCode() != null ? lot.getCurrencyCode() : auction.getCurrencyCode();
        String text;
        // The cases are tried in order and the first match wins; a sold lot without a sold price
        // falls through to the later cases.
        if ("sold".equals(lot.getStatus()) && lot.getSoldPriceValue() != null) {
            text = activity.getString(R.string.lot_status_sold_for,
                    CurrencyUtils.getValidatedSimpleCurrencyString(activity, new CurrencyValue(lot.getSoldPriceValue(), currency)));
        } else if (lot.isPassed()) {
            text = activity.getString(R.string.lot_status_passed);
        } else if (lot.getTimedAuctionBid() != null && lot.getTimedAuctionBid().getAmount(false) != null) {
            text = activity.getString(R.string.lot_status_current_bid,
                    CurrencyUtils.getValidatedSimpleCurrencyString(activity,
                            new CurrencyValue(lot.getTimedAuctionBid().getAmount(false), currency)));
        } else if (lot.isBiddingAvailable()) {
            text = activity.getString(R.string.lot_review_startingbid);
        } else {
            // This is the branch that gives empty text for a lot with neither estimate bound, and
            // the label is then hidden below.
            text = Utils.getEstimateValueText(lot);
        }
        label.setText(Utils.convertHtmlString(text));
        label.setVisibility(text.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        if (statusLabel != null) {
            // The raw status value is written, not a translated word.
            statusLabel.setText(lot.getStatus());
        }
    }
}
