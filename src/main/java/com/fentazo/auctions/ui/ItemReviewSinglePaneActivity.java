package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * One lot's screen, launched with the lot (EXTRA_LOT). Its title is the lot's; the lot's fragment
 * is currentFragment.
 */
public class ItemReviewSinglePaneActivity extends BaseActivity {

    public static final String EXTRA_LOT = "lot";

    /** The fragment that shows the lot. */
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuctionLotSummaryEntry lot = getIntent().getParcelableExtra(EXTRA_LOT);
        if (lot != null) {
            setTitle(lot.getTitle());
        }
    }

    /** Shows the lot's remaining time under the title. */
    public void updateTimeLeft(long millis) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(getString(R.string.auction_time_left,
                    DateUtils.formatElapsedTime(Math.max(0, millis) / 1000)));
        }
    }
}
