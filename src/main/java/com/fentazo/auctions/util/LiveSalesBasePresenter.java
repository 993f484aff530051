/*
 * Drives the live sale room's screen for LiveSalesActivity. The constructor looks up every view,
 * routes clicks and the slide-to-bid control to the activity, and gives the lots pager its
 * adapter; after that the activity calls the methods here as room events arrive. Amounts show as
 * percentages or as prices in the auction's currency, chosen per call by the auction's
 * percentage-bidding flag. A main-looper Handler runs the timed steps (re-enabling bidding, hiding
 * messages and the info label). State such as the highest-bidder flag, the increment choice, the
 * current lot and the message timer lives in public fields.
 */
package com.fentazo.auctions.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.auction.ui.live.LiveSalesAdapter;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotQueryFragment;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.RTBid;
import com.fentazo.auctions.svc.node.RTState;
import com.fentazo.auctions.svc.node.VideoMetaData;
import com.fentazo.auctions.ui.LiveSalesActivity;
import com.fentazo.auctions.ui.widget.SlideActionView;
import com.fentazo.auctions.vanzantauctions.R;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Shows the live room on LiveSalesActivity's views: the lot on the block (page 0 of the lots
 * pager) or a chosen lot's details (page 1), the asking price on the slide-to-bid control, the
 * highest bid, the lot's status, messages and warnings, the customer's paddle and spectator info,
 * and the all-lots list.
 */
public class LiveSalesBasePresenter {

    /** Bid steps: half an increment, a full one, or no choice. */
    public enum IncrementState {
        /**
         * Changed only through setHalfIncrement, setFullIncrement and incrementUnavailable, which
         * also keep the toggle button in step; FULL until one of them runs.
         */
        HALF,
        FULL,
        UNAVAILABLE
    }

    /** The colour of the bid status: the customer is winning, or another bid stands. */
    public enum LotColorState {
        /**
         * setBidStatusCustomColor maps these to the winning and other colour resources.
         */
        WINNING,
        OTHER
    }

    public final LiveSalesActivity activity;
    public final AuctionSummaryEntry auction;
    /**
     * Every delayed step here is posted to this main-looper handler, so the timed Runnables touch
     * views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by setIsHighestBidder; reEnableBidding and showBidCancelled clear it.
     */
    public boolean mIsHighestBidder;
    public IncrementState incrementState = IncrementState.FULL;
    public boolean lotListModeMenuEnabled;
    public boolean videoVisible;
    public boolean userLoggedIn;
    /**
     * The lot on the block. setAuctionLot compares the next lot's id with it, and onNewBid needs
     * it non-null to record the customer's own bid.
     */
    public LotWrapper lotWrapper;

    public ViewPager lotsViewPager;
    public LiveSalesAdapter liveSalesAdapter;
    public SlideActionView slideActionView;
    public View biddingContainer;
    public View progressContainer;
    public View connectionErrorContainer;
    public View spectatorContainer;
    public View allLotsContainer;
    public TextView spectatorInfo;
    public View loginToBidButton;
    public View registerToBidButton;
    public TextView messagePopup;
    public TextView currentBidPopup;
    public TextView warningText;
    public TextView highestBidText;
    public TextView lotStatusText;
    public TextView infoLabel;
    public TextView paddleNumberText;
    public TextView incrementText;
    public TextView halfIncrementButton;
    public TextView selectedLotCountText;
    public TextView videoView;
    /**
     * Created lazily by getAllLotsQueryFragment; null means the list was never opened, and
     * getItems then returns an empty list.
     */
    public LotQueryFragment allLotsQueryFragment;

    public LiveSalesBasePresenter(LiveSalesActivity activity, AuctionSummaryEntry auction) {
        this.activity = activity;
        this.auction = auction;
        // Every id must exist in the activity's layout, and the content view must be set before
        // this constructor runs, or the listener calls below throw NullPointerException.
        lotsViewPager = activity.findViewById(R.id.lotsViewPager);
        slideActionView = activity.findViewById(R.id.slideActionView);
        biddingContainer = activity.findViewById(R.id.biddingContainer);
        progressContainer = activity.findViewById(R.id.progressContainer);
        connectionErrorContainer = activity.findViewById(R.id.connectionErrorContainer);
        spectatorContainer = activity.findViewById(R.id.spectatorContainer);
        allLotsContainer = activity.findViewById(R.id.allLotsContainer);
        spectatorInfo = activity.findViewById(R.id.txtSpectatorInfo);
        loginToBidButton = activity.findViewById(R.id.btnLoginToBid);
        registerToBidButton = activity.findViewById(R.id.btnRegisterToBid);
        messagePopup = activity.findViewById(R.id.txtMessagePopup);
        currentBidPopup = activity.findViewById(R.id.txtCurrentBidPopup);
        warningText = activity.findViewById(R.id.txtWarning);
        highestBidText = activity.findViewById(R.id.txtHighestBid);
        lotStatusText = activity.findViewById(R.id.txtLotStatus);
        infoLabel = activity.findViewById(R.id.txtInfoLabel);
        paddleNumberText = activity.findViewById(R.id.txtPaddleNumber);
        incrementText = activity.findViewById(R.id.txtIncrement);
        halfIncrementButton = activity.findViewById(R.id.btnHalfIncrement);
        selectedLotCountText = activity.findViewById(R.id.txtSelectedLotCount);
        videoView = activity.findViewById(R.id.videoView);

        // Slides and clicks both go to the activity, which must therefore implement both listener
        // types.
        slideActionView.setListener(activity);
        for (int id : new int[]{R.id.btnReconnect, R.id.lblView, R.id.btnHalfIncrement,
                R.id.btnLoginToBid, R.id.btnRegisterToBid}) {
            activity.findViewById(id).setOnClickListener(activity);
        }
        // The adapter is bound here; setupTabs rebinds it only if the pager has lost its adapter.
        liveSalesAdapter = new LiveSalesAdapter(activity.getSupportFragmentManager());
        lotsViewPager.setAdapter(liveSalesAdapter);
    }

    /** The presenter for the build (one for every build here). */
    public static LiveSalesBasePresenter instantiate(LiveSalesActivity activity, AuctionSummaryEntry auction) {
        return new LiveSalesBasePresenter(activity, auction);
    }

    private String getString(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    /**
     * Example: 1500 with percentage off is formatted in the auction's currency, or left as "1500"
     * when the auction has none; toPlainString keeps exponent text such as 1.5E+3 out of that raw
     * fallback.
     */
    private String formatAmount(BigDecimal amount, boolean percentage) {
        if (percentage) {
            return PercentageUtils.getPercentageString(amount);
        }
        return CurrencyUtils.getSimpleCurrencyString(amount.toPlainString(), auction);
    }

    // ----------------------------- Set up and connection -----------------------------

    /** A fresh room: connecting, no bidding until the lot arrives. */
    public void firstInit() {
        showProgressContainer(true);
        connectionErrorContainer.setVisibility(View.GONE);
        // Bidding stays off until reEnableBidding runs.
        disableBidding();
    }

    public void setupTabs() {
        if (lotsViewPager.getAdapter() == null) {
            lotsViewPager.setAdapter(liveSalesAdapter);
        }
    }

    public void showProgressContainer(boolean visible) {
        progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onConnectionSuccess() {
        connectionErrorContainer.setVisibility(View.GONE);
    }

    /** The lot arrived: the room shows. */
    public void onConnected() {
        showProgressContainer(false);
        connectionErrorContainer.setVisibility(View.GONE);
    }

    public void onConnectionError() {
        showProgressContainer(false);
        // Bidding is turned off along with the error, so no bid can be slid while disconnected.
        connectionErrorContainer.setVisibility(View.VISIBLE);
        disableBidding();
    }

    public void onReconnect() {
        connectionErrorContainer.setVisibility(View.GONE);
        // The progress view replaces the error until the next onConnected or onConnectionError.
        showProgressContainer(true);
    }

    // ----------------------------- The customer -----------------------------

    /** The customer's paddle: their first buyer number; hidden for none. */
    public void setPaddleNumber() {
        // Reads the controller's list at call time, so call again after the buyer numbers change;
        // the first number is the paddle shown.
        List<String> numbers = BaseApplication.getAppInstance().getUserController().buyerNumbers;
        boolean known = numbers != null && !numbers.isEmpty();
        // With no known number, the text is cleared as well as hidden.
        paddleNumberText.setText(known ? getString(R.string.live_sales_paddle_number, numbers.get(0)) : null);
        paddleNumberText.setVisibility(known ? View.VISIBLE : View.GONE);
    }

    /** Back to bidding mode; LiveSalesActivity.refreshSpectatorMode shows the spectator info again where it applies. */
    public void checkSpectatorMode() {
        spectatorContainer.setVisibility(View.GONE);
        biddingContainer.setVisibility(View.VISIBLE);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        userLoggedIn = loggedIn;
    }

    public void onUserLoggedIn() {
        setUserLoggedIn(true);
        checkSpectatorMode();
    }

    /** The customer can only watch: signing in, or registering, lets them bid. */
    public void showSpectatorModeInfo() {
        spectatorContainer.setVisibility(View.VISIBLE);
        biddingContainer.setVisibility(View.GONE);
        // Signed in: the prompt asks the customer to register and only the register button shows.
        // Signed out: the prompt asks them to sign in and only the login button shows.
        spectatorInfo.setText(userLoggedIn ? R.string.live_sales_spectator_register : R.string.live_sales_spectator_login);
        loginToBidButton.setVisibility(userLoggedIn ? View.GONE : View.VISIBLE);
        registerToBidButton.setVisibility(userLoggedIn ? View.VISIBLE : View.GONE);
    }

    public void showRegistrationPending() {
        // Pending and declined keep the spectator layout but drop the register button; the login
        // button keeps whatever state it had.
        spectatorInfo.setText(R.string.live_sales_registration_pending);
        registerToBidButton.setVisibility(View.GONE);
    }

    public void showRegistrationDeclined() {
        spectatorInfo.setText(R.string.live_sales_registration_declined);
        registerToBidButton.setVisibility(View.GONE);
    }

    // ----------------------------- The lot on the block -----------------------------

    /** A new lot on the block starts clean: no highest bid, warning or info from the previous one. */
    public void setAuctionLot(LotWrapper wrapper) {
        // Ids are compared with Utils.equals. A repeat of the same lot keeps its highest bid,
        // warning and info, and the very first lot has nothing to clear. The wrapper must not be
        // null.
        if (lotWrapper != null && !Utils.equals(lotWrapper.getId(), wrapper.getId())) {
            highestBidText.setText(null);
            warningText.setVisibility(View.GONE);
            showInfoLabel(false, null);
        }
        lotWrapper = wrapper;
        // The current-lot page is updated every time, including repeats of the same lot.
        liveSalesAdapter.currentLotFragment.setLot(wrapper);
    }

    /** bidding_open, active, or a lot status of the room. */
    public void setLotStatus(String status) {
        // Only these two codes are mapped to strings; any other status text shows exactly as sent.
        if ("bidding_open".equals(status)) {
            lotStatusText.setText(R.string.live_sales_status_bidding_open);
        } else if ("active".equals(status)) {
            lotStatusText.setText(R.string.live_sales_status_active);
        } else {
            lotStatusText.setText(status);
        }
    }

    public void onLotNotOpened() {
        lotStatusText.setText(R.string.live_sales_status_not_opened);
        disableBidding();
    }

    public void onLotPaused() {
        lotStatusText.setText(R.string.live_sales_status_paused);
        disableBidding();
    }

    public void onLotClosed(RTState state) {
        lotStatusText.setText(R.string.live_sales_status_closed);
        showMessage(getString(R.string.live_sales_lot_closed));
        disableBidding();
        // A held bid the room never took leaves the line to the room's own high bid, and is no longer sent
        setRoomHighestBid(state.getHighBid());
        showInfoLabel(false, null);
    }

    public void wonTheLot(RTState state) {
        lotStatusText.setText(R.string.live_sales_status_closed);
        // The winning amount comes from the state's high bid, as a percentage or a price depending
        // on the auction.
        showMessage(getString(R.string.live_sales_lot_won, formatAmount(state.getHighBid().getAmount(auction.isPercentageBidding()), auction.isPercentageBidding())));
        disableBidding();
    }

    public void subjectToTheLot(RTState state) {
        lotStatusText.setText(R.string.live_sales_status_closed);
        showMessage(getString(R.string.live_sales_lot_subject_to));
        disableBidding();
    }

    public void onLotPassed() {
        lotStatusText.setText(R.string.live_sales_status_closed);
        showMessage(getString(R.string.live_sales_lot_passed));
        disableBidding();
        // A passed lot has no winning bid, so the highest-bid line is cleared; wonTheLot and
        // subjectToTheLot leave it as it was.
        highestBidText.setText(null);
        showInfoLabel(false, null);
    }

    public void onSelectionInProgress() {
        showMessage(getString(R.string.live_sales_selection_in_progress));
    }

    public void setSelectedLotCount(int count) {
        // Shows the count; nothing in this class hides the count again.
        selectedLotCountText.setText(getString(R.string.live_sales_selected_lots, count));
        selectedLotCountText.setVisibility(View.VISIBLE);
    }

    // ----------------------------- Prices and bids -----------------------------

    /** The slide-to-bid control offers the asking price, in percent for percentage bidding. */
    public void onUserAskingPriceUpdate(BigDecimal askingPrice, BigDecimal askingPercentage) {
        // With percentage bidding, the control shows askingPercentage through PercentageUtils and
        // ignores askingPrice; otherwise it shows askingPrice in the auction's currency.
        boolean percentage = auction.isPercentageBidding();
        slideActionView.setText(getString(R.string.live_sales_slide_to_bid,
                formatAmount(percentage ? askingPercentage : askingPrice, percentage)));
    }

    /** The asking price as a message; update: a new asking price for the same lot. */
    public void setAskingPricePopupMessage(BigDecimal price, boolean update) {
        showMessage(getString(update ? R.string.live_sales_asking_price_changed : R.string.live_sales_asking_price,
                formatAmount(price, auction.isPercentageBidding())));
    }

    public void setHighestBid(BigDecimal amount) {
        highestBidText.setText(getString(R.string.live_sales_highest_bid, formatAmount(amount, auction.isPercentageBidding())));
    }

    /** The room's own high bid on the highest-bid line, or none when the lot has no bid. */
    public void setRoomHighestBid(RTBid bid) {
        boolean percentage = auction.isPercentageBidding();
        // Only a positive amount is shown: a null bid or an RTBid whose amount is 0 clears the
        // line rather than showing a zero price.
        if (bid != null && bid.getAmount(percentage).compareTo(BigDecimal.ZERO) > 0) {
            setHighestBid(bid.getAmount(percentage));
        } else {
            highestBidText.setText(null);
        }
    }

    public void setOpeningBid(BigDecimal amount) {
        highestBidText.setText(getString(R.string.live_sales_opening_bid, formatAmount(amount, auction.isPercentageBidding())));
    }

    public void showCurrentBidPopup(RTBid bid) {
        // The popup stays until hideCurrentBidPopup; nothing here times it out.
        currentBidPopup.setText(getString(R.string.live_sales_current_bid, formatAmount(bid.getAmount(auction.isPercentageBidding()), auction.isPercentageBidding())));
        currentBidPopup.setVisibility(View.VISIBLE);
    }

    public void hideCurrentBidPopup() {
        currentBidPopup.setVisibility(View.GONE);
    }

    /** A bid taken by the room: the highest bid shows it; the customer's own is kept as their bid on the lot. */
    public void onNewBid(RTBid bid) {
        boolean percentage = auction.isPercentageBidding();
        // The line is updated for every bid the room takes, whoever placed it.
        highestBidText.setText(getString(R.string.live_sales_highest_bid, formatAmount(bid.getAmount(percentage), percentage)));
        // Recorded only when a user is signed in, the bid's user id matches theirs and a lot is on
        // the block. The stored amount is always the price (getAmount(false)) in the auction's
        // currency, even for percentage bidding.
        if (activity.currentUser != null && Utils.equals(activity.currentUser.getId(), bid.getUserId())
                && lotWrapper != null) {
            BaseApplication.getAppInstance().getUserController().putBidEntry(auction.getId(), lotWrapper.getLot().getId(),
                    new BidEntry(bid.getId(), bid.getAmount(false).toPlainString(), auction.getCurrencyCode()));
        }
    }

    public void onUserBecomingHighestBidder() {
        lotStatusText.setText(R.string.live_sales_highest_bidder);
    }

    public void setIsHighestBidder(boolean highestBidder) {
        mIsHighestBidder = highestBidder;
    }

    public boolean isHighestBidder() {
        return mIsHighestBidder;
    }

    public void setBidStatusCustomColor(LotColorState state) {
        // Only the text colour changes; the status text is set by the other methods.
        lotStatusText.setTextColor(ContextCompat.getColor(activity,
                state == LotColorState.WINNING ? R.color.live_bid_status_winning : R.color.live_bid_status_other));
    }

    public void showBidCancelled() {
        // The flag is cleared first, so a later reEnableBidding does not overwrite the cancel
        // message with the bidding-open status.
        setIsHighestBidder(false);
        lotStatusText.setText(R.string.live_sales_bid_cancelled);
    }

    // ----------------------------- Bidding control -----------------------------

    public SlideActionView getSlideActionView() {
        return slideActionView;
    }

    /** The customer may bid again once the room has their signed-in join: the slide works; they are not the highest bidder any more. */
    public void reEnableBidding() {
        // Drops any pending delayed run, so an immediate call is not followed by a second one.
        handler.removeCallbacks(reEnableRunnable);
        // Only a customer who was the highest bidder gets the status reset to bidding open; others
        // keep their current status text.
        if (mIsHighestBidder) lotStatusText.setText(R.string.live_sales_status_bidding_open);
        setIsHighestBidder(false);
        // The slide stays disabled while no user is signed in.
        slideActionView.setEnabled(activity.currentUser != null);
    }

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the pending re-enable.
     */
    public final Runnable reEnableRunnable = new Runnable() {
        @Override
        public void run() {
            reEnableBidding();
        }
    };

    /** Shows the message, and lets the customer bid again after the seconds. */
    public void reEnableBiddingWithDelay(String message, int seconds) {
        showMessage(message);
        // Only the latest delay counts, because an earlier pending re-enable is dropped. seconds *
        // 1000L widens to long before multiplying; 0 re-enables on the next pass of the main loop.
        handler.removeCallbacks(reEnableRunnable);
        handler.postDelayed(reEnableRunnable, seconds * 1000L);
    }

    public void disableBidding() {
        slideActionView.setEnabled(false);
    }

    public void dismissSlide() {
        slideActionView.reset();
    }

    public void showInfoLabel(boolean visible, String text) {
        // The text is set even when hiding, so callers pass null to clear it.
        infoLabel.setText(text);
        infoLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the text in the info label for the milliseconds. */
    public void showInfoLabel(String text, long durationMillis) {
        showInfoLabel(true, text);
        // After durationMillis, the label is hidden and its text cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInfoLabel(false, null);
            }
        }, durationMillis);
    }

    public void setIncrement(String increment) {
        // increment must be a number string: "50" shows as 50 in the auction's currency or as a
        // percentage, and other text throws NumberFormatException.
        incrementText.setText(getString(R.string.live_sales_increment, formatAmount(new BigDecimal(increment), auction.isPercentageBidding())));
    }

    public IncrementState getIncrementState() {
        return incrementState;
    }

    public void setHalfIncrement() {
        incrementState = IncrementState.HALF;
        // In half mode, the button offers a return to the full increment.
        halfIncrementButton.setText(R.string.live_sales_full_increment);
        halfIncrementButton.setVisibility(View.VISIBLE);
    }

    public void setFullIncrement() {
        incrementState = IncrementState.FULL;
        // In full mode, the button offers a half increment.
        halfIncrementButton.setText(R.string.live_sales_half_increment);
        halfIncrementButton.setVisibility(View.VISIBLE);
    }

    public void incrementUnavailable() {
        incrementState = IncrementState.UNAVAILABLE;
        // The button disappears here; setOffIncrementButtonEnabled only changes whether it can be
        // pressed.
        halfIncrementButton.setVisibility(View.GONE);
    }

    public void setOffIncrementButtonEnabled(boolean enabled) {
        halfIncrementButton.setEnabled(enabled);
    }

    // ----------------------------- Messages -----------------------------

    public void showMessagePopupView() {
        messagePopup.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        // Dropping the timer reference turns any pending timed hide into a no-op, so a plain
        // message stays until it is replaced.
        messageTimer = null;
        messagePopup.setText(message);
        messagePopup.setVisibility(View.VISIBLE);
    }

    /** The timer of the message's showing now, if it has one; each showing ends the earlier timers. */
    public Runnable messageTimer;

    /** The message, for the seconds given (a newer showing stays, the same message's too). */
    public void showMessage(final String message, int seconds) {
        showMessage(message);
        // Example: showMessage("A", 5), then a second later showMessage("B", 3). B's timer fires
        // at 4 s and hides the popup; A's fires at 5 s, finds that messageTimer is B's, and does
        // nothing. A plain showMessage in between would keep the popup up.
        messageTimer = new Runnable() {
            @Override
            public void run() {
                if (messageTimer == this) messagePopup.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(messageTimer, seconds * 1000L);
    }

    public void showWarning(String warning) {
        warningText.setText(warning);
        warningText.setVisibility(View.VISIBLE);
    }

    /** A warning with its countdown (seconds, or milliseconds for a countdown) and the amount at stake. */
    public void showWarning(String warning, long timer, String amount, boolean countdown) {
        // Example: timer 5000 with countdown true gives 5 seconds, and timer 5 with countdown
        // false also gives 5; 0 or less leaves just the text. Warning text W with amount $100
        // becomes "W $100".
        long seconds = countdown ? timer / 1000 : timer;
        String text = amount == null ? warning : warning + " " + amount;
        showWarning(seconds > 0 ? getString(R.string.live_sales_warning_seconds, text, seconds) : text);
    }

    public void showError(String error) {
        // Errors share the warning line, so an error replaces any warning shown.
        showWarning(error);
    }

    // ----------------------------- Lots and pages -----------------------------

    public ViewPager getLotsViewPager() {
        return lotsViewPager;
    }

    public LiveSalesAdapter getLiveSalesAdapter() {
        return liveSalesAdapter;
    }

    public LotItemReviewFragment getLotItemReviewFragment() {
        // Reads the lot screen of page 1 through the adapter's lotDetailsFragment field.
        return liveSalesAdapter.lotDetailsFragment.getLotItemReviewFragment();
    }

    public boolean isItemReviewVisible() {
        return lotsViewPager.getCurrentItem() == LiveSalesAdapter.PAGE_LOT_DETAILS;
    }

    /** A chosen lot's details on page 1. */
    public void showLotDetails(AuctionLotSummaryEntry entry) {
        // The all-lots overlay is closed first so the details page is visible. The page change is
        // immediate, without animation, and the menu is rebuilt for the new page.
        hideAllLots();
        liveSalesAdapter.lotDetailsFragment.showLot(entry);
        lotsViewPager.setCurrentItem(LiveSalesAdapter.PAGE_LOT_DETAILS, false);
        activity.invalidateOptionsMenu();
    }

    public void showLotGroupDetails(AuctionLotDetailEntry entry) {
        // AuctionLotDetailEntry is accepted as a summary entry, so group details use the same
        // page.
        showLotDetails(entry);
    }

    /** Back to the lot on the block. */
    public void showCurrentLot() {
        hideAllLots();
        lotsViewPager.setCurrentItem(LiveSalesAdapter.PAGE_CURRENT_LOT, false);
        activity.invalidateOptionsMenu();
    }

    /** Back closes the lot's details, then the all-lots list; false when neither is open. */
    public boolean onBackPressed() {
        if (isItemReviewVisible()) {
            showCurrentLot();
            return true;
        }
        if (isAllLotsVisible()) {
            hideAllLots();
            return true;
        }
        return false;
    }

    public boolean isAllLotsVisible() {
        return allLotsContainer.getVisibility() == View.VISIBLE;
    }

    /** The all-lots list over the room. */
    public void onAllLotsButtonClicked() {
        LotQueryFragment fragment = getAllLotsQueryFragment();
        // The fragment is created once and kept. It is attached only the first time, and commitNow
        // attaches it synchronously, so its view is in the container before the container shows.
        if (!fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.allLotsContainer, fragment)
                    .commitNow();
        }
        allLotsContainer.setVisibility(View.VISIBLE);
    }

    public void hideAllLots() {
        allLotsContainer.setVisibility(View.GONE);
    }

    public LotQueryFragment getAllLotsQueryFragment() {
        if (allLotsQueryFragment == null) {
            allLotsQueryFragment = new LotQueryFragment();
        }
        return allLotsQueryFragment;
    }

    /** The all-lots list's lots. */
    public List getItems() {
        return allLotsQueryFragment == null ? Collections.emptyList() : allLotsQueryFragment.getItems();
    }

    /** The position of the lot in the all-lots list; -1 when it is not there. */
    public int getIndexOfLot(String lotId) {
        List items = getItems();
        for (int i = 0; i < items.size(); i++) {
            // Every item must be an AuctionLotSummaryEntry or the cast throws; null items are
            // skipped, and the first match wins.
            AuctionLotSummaryEntry item = (AuctionLotSummaryEntry) items.get(i);
            if (item != null && Utils.equals(item.getId(), lotId)) {
                return i;
            }
        }
        return -1;
    }

    public void updateLastSelectedItem(int position, AuctionLotSummaryEntry entry) {
        // Before the list exists, there is nothing to update.
        if (allLotsQueryFragment != null) {
            allLotsQueryFragment.updateItem(position, entry);
        }
    }

    public boolean isLotListModeMenuEnabled() {
        return lotListModeMenuEnabled;
    }

    public void enableLotListModeMenu(boolean enabled) {
        lotListModeMenuEnabled = enabled;
        // The menu is rebuilt at once, so the new mode takes effect there.
        activity.invalidateOptionsMenu();
    }

    /** In lot list mode only the grid and list items show. */
    public void setMenuItemVisibility(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Every other item, including any item added to the menu later, is hidden.
            item.setVisible(item.getItemId() == R.id.menu_grid_mode || item.getItemId() == R.id.menu_list_mode);
        }
    }

    /** menu_grid_mode or menu_list_mode: how the all-lots list lays its lots out. */
    public void setMode(int itemId) {
        // Creates the list if needed; any id other than menu_grid_mode turns grid mode off.
        getAllLotsQueryFragment().setGridMode(itemId == R.id.menu_grid_mode);
    }

    /** The title tells how many lots the auction has. */
    public void updateLotCountOnTitle() {
        // With no pagination helper yet, the count is 0. The plural resource gets the count twice:
        // once to choose the form and once to fill it in.
        int count = activity.paginationHelper == null ? 0 : activity.paginationHelper.adapter.getTotalItems();
        activity.setTitle(activity.getResources().getQuantityString(R.plurals.live_sales_lot_count, count, count));
    }

    // ----------------------------- Video -----------------------------

    public boolean isVideoVisible() {
        return videoVisible;
    }

    /** Shows the room's video, or hides it when it shows. */
    public void showVideo(VideoMetaData videoMetaData) {
        // Toggle: a call while the video shows hides it, and a call while hidden shows it only
        // with metadata, so null always leaves it hidden. The view displays the URL as text.
        videoVisible = !videoVisible && videoMetaData != null;
        videoView.setText(videoVisible ? videoMetaData.getUrl() : null);
        videoView.setVisibility(videoVisible ? View.VISIBLE : View.GONE);
    }
}
