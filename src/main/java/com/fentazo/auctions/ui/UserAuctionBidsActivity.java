/*
 * Shows one auction's bids by the customer: a UserBidListFragment in a container, plus a time-left
 * line that the activity updates. The fragment gets the intent's extras unchanged, so this class
 * only defines the extra keys and passes them through. Row events come back through
 * BidListListener. A row tap opens the lot's details, the watch button toggles watching through
 * the app's LotController, and the empty view's button closes the screen.
 */
package com.fentazo.auctions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.auction.ui.UserBidListFragment;
import app.auction.ui.controller.LotController;

import com.fentazo.auctions.BidListFragment;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The customer's bids in one auction. Launched with the auction (EXTRA_AUCTION) or its id
 * (EXTRA_AUCTION_ID), and optionally the list mode and whether the auction is upcoming; the
 * extras become the arguments of its UserBidListFragment.
 */
public class UserAuctionBidsActivity extends BaseActivity implements BidListFragment.BidListListener {

    public static final String EXTRA_AUCTION = "auction";
    public static final String EXTRA_AUCTION_ID = "key_auction_id";
    /** 0 all lots, 1 won, 2 lost, 3 active. */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_UPCOMING = "isUpcoming";

    /**
     * updateTimeLeft makes this visible, and nothing in this class hides it again.
     */
    public TextView timeLeftView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auction_bids);
        setTitle(R.string.my_bids_title);
        timeLeftView = findViewById(R.id.user_auction_bids_time_left);
        // Adding only on a fresh start keeps the restored fragment from being duplicated after
        // recreation.
        if (savedInstanceState == null) {
            UserBidListFragment fragment = new UserBidListFragment();
            // An empty Bundle stands in when there are no extras, so the fragment always has
            // arguments.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_auction_bids_container, fragment)
                    .commitNow();
        }
    }

    /** Shows the auction's remaining time. */
    public void updateTimeLeft(long millis) {
        // Negative time is clamped to zero, and milliseconds become whole seconds; for example,
        // 3,725,000 ms gives 3725 s, which formatElapsedTime shows as "1:02:05".
        timeLeftView.setText(getString(R.string.auction_time_left,
                android.text.format.DateUtils.formatElapsedTime(Math.max(0, millis) / 1000)));
        timeLeftView.setVisibility(View.VISIBLE);
    }

    /** Opens the lot's details. */
    @Override
    public void onLotItemClick(int position, AuctionLotSummaryEntry entry) {
        startActivity(new Intent(this, ItemReviewSinglePaneActivity.class)
                .putExtra(ItemReviewSinglePaneActivity.EXTRA_LOT, (Parcelable) entry));
    }

    /** Watches the lot of the row on the backend, or unwatches it when it is watched. */
    @Override
    public void onWatchLotItemClick(int position, AuctionLotSummaryEntry entry) {
        LotController lotController = BaseApplication.getAppInstance().getLotController();
        // The choice rests on the entry's current watched flag, and the row position goes along
        // with the entry to the controller.
        if (!entry.isWatched()) {
            lotController.watchLot(entry, position);
        } else {
            lotController.unwatchLot(entry, position);
        }
    }

    /** The empty list's button leads back to the auctions. */
    @Override
    public void onEmptyViewClick() {
        finish();
    }
}
