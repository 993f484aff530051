/*
 * Shows one lot passed as EXTRA_LOT. On first creation it builds the premium or the standard
 * details fragment with the lot, its detail url and whether it is upcoming; after a recreation it
 * finds that fragment again. It then serves as the fragment's listener and as the bid placement
 * screen's callbacks: bid buttons stack a PlaceBidFragment, and a bid's outcome either pops back
 * and reloads the lot or shows an alert. The options menu watches, refreshes and shares through
 * the fragment. Any change sets RESULT_OK, so the caller knows to reload the lot.
 */
package com.fentazo.auctions.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.auction.ui.DescriptionDialog;
import app.auction.ui.ItemReviewDetailsFragment;
import app.auction.ui.LoginPromptClickListener;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotItemReviewFragmentPremiumImpl;
import com.fentazo.auctions.PlaceBidFragment;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.LotImageRecord;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * One lot's screen, launched with the lot (EXTRA_LOT): it shows the lot's details fragment
 * (currentFragment), LotItemReviewFragmentPremiumImpl when the build has the premium layout, else
 * ItemReviewDetailsFragment, and takes the part of its LotItemReviewListener: bid placement (and
 * the placement screen's PlaceBidCallbacks), the watch menu item, the remaining time, the
 * description and images.
 */
public class ItemReviewSinglePaneActivity extends ItemReviewBaseActivity
        implements LotItemReviewFragment.LotItemReviewListener, PlaceBidFragment.PlaceBidCallbacks {

    /**
     * Key of the lot in the intent that createIntent builds.
     */
    public static final String EXTRA_LOT = "lot";

    /** The fragment that shows the lot. */
    public Fragment currentFragment;
    /** The lot's video player is in fullscreen (its fullscreen listeners set it). */
    public boolean isFullscreen;
    /** The lot's state changed here (e.g. watched), so the screen that opened this one reloads it. */
    public boolean lotDetailsUpdated;

    public static Intent createIntent(Context context, AuctionLotSummaryEntry lot) {
        Intent intent = new Intent(context, ItemReviewSinglePaneActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the lot is read back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_LOT, (Parcelable) lot);
        return intent;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_item_review_single_pane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_title_auction_lot_review);
        // Only on first creation; after a recreation the fragment manager brings back the fragment
        // with its arguments.
        if (savedInstanceState == null) {
            AuctionLotSummaryEntry lot = getIntent().getParcelableExtra(EXTRA_LOT);
            LotItemReviewFragment fragment = DefaultBuildRules.getInstance().hasPremiumLayout()
                    ? new LotItemReviewFragmentPremiumImpl() : new ItemReviewDetailsFragment();
            Bundle args = new Bundle();
            args.putParcelable(LotItemReviewFragment.ARG_LOT, lot);
            args.putString(LotItemReviewFragment.ARG_DETAIL_URL,
                    lot.getDetailUrl() != null ? lot.getDetailUrl() : AuctionsApiURLs.getLotUrl(lot.getId()));
            // A lot with no auction counts as upcoming.
            args.putBoolean(LotItemReviewFragment.ARG_IS_UPCOMING, lot.getAuction() == null || lot.getAuction().isUpcoming());
            fragment.setArguments(args);
            // commitNow puts the fragment in place at once, so currentFragment and the menu can
            // use it as soon as onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNow();
            currentFragment = fragment;
        } else {
            // Finds the restored fragment by its container.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    @Override
    public LotItemReviewFragment getLotItemReviewFragment() {
        // Returns null when the fragment shown is no LotItemReviewFragment, and the callers then
        // skip it.
        return currentFragment instanceof LotItemReviewFragment ? (LotItemReviewFragment) currentFragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item_review, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LotItemReviewFragment fragment = getLotItemReviewFragment();
        // The watch title follows the fragment's current state each time the menu is prepared;
        // invalidateOptionsMenu calls here bring that about.
        menu.findItem(R.id.menu_watch).setTitle(fragment != null && fragment.isWatched() ? R.string.menu_unwatch : R.string.menu_watch);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LotItemReviewFragment fragment = getLotItemReviewFragment();
        // Without a lot fragment none of the menu items can act, so the framework handles them.
        if (fragment == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.menu_watch) {
            if (!AuthController.getInstance().isRegistered()) {
                // Watching needs a signed-in customer: the dialog offers a login through the
                // fragment or cancel.
                new AlertDialog.Builder(this).setTitle(R.string.error_title_unknown).setMessage(R.string.dialog_login_required_to_watch)
                        .setPositiveButton(R.string.btnLogin, new LoginPromptClickListener(fragment)).setNeutralButton(R.string.btnCancel, null).show();
            } else if (fragment.isWatched()) {
                fragment.unwatchLot();
            } else {
                fragment.watchLot();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            fragment.refresh();
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            fragment.shareLot();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells the screen that opened this one (through the result) that the lot changed. */
    public void setLotDetailsUpdated(boolean updated) {
        // The flag is kept, RESULT_OK is set only when true, and the menu is redrawn either way.
        lotDetailsUpdated = updated;
        if (updated) {
            setResult(RESULT_OK);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onLotDetailResponse(AuctionLotDetailEntry lot) {
        // Only timed auctions show a remaining time.
        if (lot.isTimedAuction()) {
            updateTimeLeft(lot.getExtendedTimeLeftInMillis());
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onPlaceBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        // A proxy request gets proxy mode and any other gets absentee mode, with no lot id given.
        onAddFragment(PlaceBidFragment.newInstance(null, lot,
                isProxyBid ? PlaceBidFragment.MODE_PROXY_BID : PlaceBidFragment.MODE_ABSENTEE_BID), true);
    }

    @Override
    public void onPlaceProxyBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        // Always opens proxy mode, whatever isProxyBid says.
        onAddFragment(PlaceBidFragment.newInstance(null, lot, PlaceBidFragment.MODE_PROXY_BID), true);
    }

    @Override
    public void onJumpTheBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        // Picks the same mode as onPlaceBidClick, plus a true flag for the jump.
        onAddFragment(PlaceBidFragment.newInstance(null, lot,
                isProxyBid ? PlaceBidFragment.MODE_PROXY_BID : PlaceBidFragment.MODE_ABSENTEE_BID, true), true);
    }

    /** The bid is held: back to the lot, reloaded with it. */
    @Override
    public void onPlaceBidSuccess() {
        // Pops the placement screen, marks the lot as changed for the caller, and reloads it so
        // the new bid shows.
        getSupportFragmentManager().popBackStack();
        setLotDetailsUpdated(true);
        getLotItemReviewFragment().refresh();
    }

    /** The bid was refused: the backend's message, over the placement screen that stays open. */
    @Override
    public void onPlaceBidError(String errorMessage) {
        CroutonWrapper.showAlert(this, errorMessage);
    }

    @Override
    public void onBidMessage(String message) {
        // A plain message, unlike the alert for an error.
        CroutonWrapper.showText(this, message);
    }

    @Override
    public void onBidCancelled() {
        // Cancelled or dismissed, the placement screen is popped without touching the lot.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBidDismissed() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDescriptionClick(View v, AuctionLotDetailEntry lot) {
        if (lot != null) {
            // The y position on screen (location[1]) of the tapped view goes to the dialog along
            // with the lot.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            DescriptionDialog.newInstance(lot, location[1]).show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onItemThumbnailClick(LotImageRecord[] images, ImageView imageView, int startPosition) {
        Utils.openImageViewer(this, imageView, images, startPosition);
    }

    @Override
    public void onWatchLot(AuctionLotSummaryEntry lot, boolean watched) {
        // Redraws the menu so the watch title follows the new state.
        invalidateOptionsMenu();
    }

    @Override
    public void onWatchLotError(Exception error) {
        CroutonWrapper.showAlert(this, error.getMessage());
        // The menu is redrawn after an error too, so the watch title shows the state that still
        // holds.
        invalidateOptionsMenu();
    }

    @Override
    public void onWatchArtistError(Exception error) {
    }

    /** Shows the lot's remaining time under the title, and in the lot's screen. */
    public void updateTimeLeft(long millis) {
        // The time is formatted in whole seconds, with negatives counted as 0: 3,725,000 ms gives
        // 3725 s, shown as "1:02:05", and -500 shows as "00:00".
        String timeLeft = getString(R.string.auction_time_left, DateUtils.formatElapsedTime(Math.max(0, millis) / 1000));
        // Without an action bar only the fragment gets the time.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(timeLeft);
        }
        if (getLotItemReviewFragment() != null) {
            getLotItemReviewFragment().showTimeLeft(timeLeft);
        }
    }
}
