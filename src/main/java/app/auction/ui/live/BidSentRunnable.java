/*
 * Run closes bidding through the activity's presenter before showing the bid-sent label, so
 * bidding is already closed when the label appears.
 */
package app.auction.ui.live;

import com.fentazo.auctions.ui.LiveSalesActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Runs shortly after a slide-to-bid unless the room echoed or refused the bid first: tells the customer the
 * bid is on its way and keeps bidding closed meanwhile.
 */
public class BidSentRunnable implements Runnable {

    public final LiveSalesActivity activity;

    public BidSentRunnable(LiveSalesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.presenter.disableBidding();
        activity.presenter.showInfoLabel(true, activity.getString(R.string.live_sales_your_bid_hasbeen_sent));
    }
}
