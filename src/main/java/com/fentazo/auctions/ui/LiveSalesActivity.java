/*
 * Runs the live bidding room screen. Real-time room events arrive through the message and error
 * receiver callbacks, bidding state lives in plain fields, and a LiveSalesBasePresenter is told
 * what to show. A horizontal, paged lot timeline driven by SmartPaginationHelper is filled from
 * lot-query responses matched by URL, and each lot message moves its live position. Bids leave as
 * events on the application's live-sales event bus and come back as new-bid, rejected, pending or
 * error callbacks, which flip the outbid, pendingBid and bidSubmitted flags. Starting the activity
 * starts LiveAuctionService with the join-room response, and finishing it posts a leave-room
 * event.
 */
package com.fentazo.auctions.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.auction.ui.DescriptionDialog;
import app.auction.ui.controller.LotController;
import app.auction.ui.lotgroup.selection.SelectionConfirmFragment;
import app.auction.ui.lotgroup.selection.LiveSalesLayout;
import app.auction.ui.live.ScrollToLotRunnable;
import app.auction.ui.live.BidSentRunnable;
import app.auction.ui.live.TimelineItemClickListener;
import app.auction.ui.live.CenteredSmoothScroller;
import app.auction.ui.live.IdleCountDownTimer;
import app.auction.ui.live.PaginationListener;

import com.fentazo.auctions.BidListFragment;
import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotQueryFragment;
import com.fentazo.auctions.adapter.TimelineRecyclerAdapter;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.databinding.ActivityLiveSaleBinding;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.fentazo.auctions.lot_group.entities.AuctionLotGroup;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.review.LotClickedMessage;
import com.fentazo.auctions.lot_group.selection.SelectLotsFragment;
import com.fentazo.auctions.lot_group.selection.messages.SelectingLotsFinishedMessage;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.api.live.LiveAuctionService;
import com.fentazo.auctions.svc.api.live.LiveSales;
import com.fentazo.auctions.svc.err.BidAgainstSelfRTException;
import com.fentazo.auctions.svc.err.LowBidRTException;
import com.fentazo.auctions.svc.err.MaxSpendableException;
import com.fentazo.auctions.svc.err.RTServerException;
import com.fentazo.auctions.svc.err.ServerException;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.Fieldset;
import com.fentazo.auctions.svc.node.JoinRoomResponse;
import com.fentazo.auctions.svc.node.LiveBidResponse;
import com.fentazo.auctions.svc.node.LotImageRecord;
import com.fentazo.auctions.svc.node.PreviousLotsItem;
import com.fentazo.auctions.svc.node.RTBid;
import com.fentazo.auctions.svc.node.RTCurrentAbsenteeBid;
import com.fentazo.auctions.svc.node.RTLotStatusUpdate;
import com.fentazo.auctions.svc.node.RTOffIncrementBidding;
import com.fentazo.auctions.svc.node.RTPendingBid;
import com.fentazo.auctions.svc.node.RTPreviousLotsUpdate;
import com.fentazo.auctions.svc.node.RTState;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.svc.node.VideoMetaData;
import com.fentazo.auctions.ui.widget.BiddingInfoDialog;
import com.fentazo.auctions.ui.widget.SlideActionView;
import com.fentazo.auctions.ui.widget.TimelinePopupItemView;
import com.fentazo.auctions.ui.widget.fastscroller.FastScroller;
import com.fentazo.auctions.ui.widget.fastscroller.HorizontalFastScroller;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartPaginationHelper;
import com.fentazo.auctions.util.AnalyticsUtils;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.util.CurrencyUtils;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.LiveSalesBasePresenter;
import com.fentazo.auctions.util.LiveSalesErrorReceiver;
import com.fentazo.auctions.util.LiveSalesEventHandler;
import com.fentazo.auctions.util.LiveSalesMessageReceiver;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.PercentageUtils;
import com.fentazo.auctions.util.SelectedLotCount;
import com.fentazo.auctions.util.TenantBuildRules;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Live sales bidding room activity. UI updates are delegated to a {@link LiveSalesBasePresenter}.
 */
public class LiveSalesActivity extends ItemReviewBaseActivity implements SlideActionView.Listener,
        View.OnClickListener, LotQueryFragment.LotQueryCallbacks,
        LotQueryFragment.LotQueryPagingListener, LotItemReviewFragment.LotItemReviewListener,
        BidListFragment.BidListListener, LiveSalesMessageReceiver, LiveSalesErrorReceiver,
        SelectedLotCount, LotQueryFragment.LotQuerySelectionListener {

    public final static int NO_FLAGS = 0;

    /**
     * Helper pagination object
     */
    public SmartPaginationHelper paginationHelper;
    /**
     * Lots of the most recently accepted lot-query page. It stays null until the first response
     * whose URL matches lotQueryUrl, which keeps refreshLotsTimeline from running before any page
     * exists.
     */
    public List<AuctionLotSummaryEntry> lotEntries;

    /**
     * Set only at the end of the lot-query response handler. Until then, each lot message requests
     * the page holding the live lot instead of looking it up in the adapter.
     */
    public boolean lotsLoaded;

    public LiveSalesEventHandler eventHandler;

    /**
     * The LotWrapper object holds references to a single lot or grouped auction objects.
     */
    public LotWrapper lotWrapper;

    /**
     * Hidden while the all-lots menu view is open, and shown again when the live timeline is
     * restored.
     */
    public ViewGroup paddleContainer;
    public RecyclerView timelineRecyclerView;

    /**
     * Last asking amount and percentage pushed to the presenter by updateAskingPrices.
     * onSlideConfirmed bids whichever of the two the auction's percentage mode selects. Both are
     * reset to zero when a lot pauses, closes or is not open.
     */
    public BigDecimal askingPrice = BigDecimal.ZERO;
    public BigDecimal askingPercentage = BigDecimal.ZERO;

    public CustomerDetailRecord currentUser;
    public VideoMetaData videoMetaData;

    public boolean awaitingReturn;
    public AuctionSummaryEntry auction;
    public Handler handler = new Handler();

    /**
     * Parcelable read from the launch intent in onCreate and replaced by a JoinRoomResponseEvent.
     * onCreate reads canUserBidOffIncrement from it, so the launch intent must carry this extra.
     */
    public JoinRoomResponse joinRoomResponse;

    public LiveSalesBasePresenter presenter;
    public TextView videoStatusText;
    /**
     * Latest room state, kept so that the increment toggle and off-increment errors can recompute
     * asking prices between server messages. It is null until the first state arrives.
     */
    public RTState lastState;

    public boolean allLotsMenuVisible = true;

    /**
     * Absolute adapter position of the live lot, with the page offset included, or -1 before the
     * live lot has been found on a loaded page.
     */
    public int currentLotIndex = -1;

    /**
     * Absentee bid from the room's current-absentee message. In onNewBid, its maximum decides
     * whether another bidder's bid leaves this user's bid pending.
     */
    public BidEntry absenteeBid;
    /**
     * Set when another bidder bids on an open lot. Cleared by applyLotState's outbid branch, by a
     * closed or passed lot, and by a rejected bid.
     */
    public boolean outbid = false;
    /**
     * True while this user's bid is still queued, for example behind a higher absentee maximum.
     * While it is set, the open-lot branch of applyLotState is skipped and bidding stays disabled.
     */
    public boolean pendingBid = false;

    /**
     * Boxed flag read from build rules in onCreate. It is unboxed in markAsHighestBidder and
     * onCancelledBid, so those must not run before onCreate sets it.
     */
    public Boolean customBidStatusColor;
    /**
     * Reset to true whenever a message for a different lot arrives. Overwritten by the join
     * response and by each off-increment message from the room.
     */
    public boolean offIncrementAllowed = true;
    public LiveSalesLayout liveSalesLayout;

    /**
     * Countdown started in onPause and cancelled in onResume and onDestroy, so it only runs while
     * the screen is paused.
     */
    public CountDownTimer idleTimer;
    public Vibrator vibrator;
    public AudioManager audioManager;

    /**
     * Most recent high bid from a lot state or new-bid message. onRejectedBid and onFairWarning
     * read it, and onBidError puts it back on screen.
     */
    public RTBid highestBid;
    /**
     * True from the moment a bid is slid until the send is acknowledged or refused. While it is
     * true, markAsHighestBidder skips the winning colour overlay.
     */
    public boolean bidSubmitted;
    /**
     * Null until onCreateOptionsMenu runs. onJoinRoom and setVideoToggleIcon dereference it, so
     * both need the menu to exist first.
     */
    public Menu optionsMenu;

    /**
     * URL of the last lot-page request. Responses for any other URL are ignored, and every new
     * request overwrites it, so only the newest request's response is accepted.
     */
    public String lotQueryUrl;

    /**
     * Set by pending-bid and absentee messages and by each bid acknowledgement. applyLotState only
     * shows the "bid sent" state for a pending bid while this is true.
     */
    public boolean manualBiddingAllowed;

    /**
     * previousLotIdentity is the live lot captured when another lot is opened. selectedLotId is
     * the lot the user last opened, and it is how bid and watch data from the review screen find
     * their way back to the right timeline item.
     */
    public String previousLotIdentity = null;
    public String selectedLotId = null;

    @Override
    public int getContentView(){
        return R.layout.activity_live_sale;
    }

    @Override
    public boolean useDataBinding(ViewGroup parent){
        // Inflates straight into parent (last argument true) and hands the binding the branding
        // colour manager and build rules. The cast requires the build-rules singleton to be a
        // TenantBuildRules; otherwise it throws ClassCastException.
        ActivityLiveSaleBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_live_sale, parent, true);
        binding.setColorManager(BaseApplication.getAppInstance().getBrandingController().getColorManager());
        TenantBuildRules rules = (TenantBuildRules) DefaultBuildRules.getInstance();
        binding.setTenantBuildRules(rules);
        return true;
    }


    @Override
    public void onAllLotsClicked() {
        presenter.onAllLotsButtonClicked();
    }

    public final void cancelPendingCallbacks() {
        // UI callbacks
        if (handler != null) {
            // A null token removes every pending runnable and message on this handler, including a
            // scheduled BidSentRunnable, not just one callback.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public LotItemReviewFragment getLotItemReviewFragment() {
        return presenter.getLotItemReviewFragment();
    }

    /**
     * Returns -1 when no item matches, and callers compare against -1 to mean "not found".
     */
    public final int indexOfLotId(String lotId) {

        // loop through to find position to replace
        List<AuctionLotSummaryEntry> list = ((TimelineRecyclerAdapter) paginationHelper.adapter)
                .getItems();

        // Linear scan over every loaded adapter item that returns the first matching id, so its
        // cost grows with the number of pages loaded. Ids are compared through Utils.equals, not
        // by reference.
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            result = Utils.equals(id, lotId);
            if (result) {
                return i;
            }
        }

        return -1;
    }

    public void updateTimelineItem(int position, AuctionLotSummaryEntry entry) {
        // A -1 position from an index lookup is ignored, as is a null entry.
        if (position == -1) {
            return;
        }
        if (entry != null) {
            // While the all-lots list is on screen, the update goes through the presenter's list.
            // Otherwise it replaces the timeline adapter item in place.
            if (presenter.isAllLotsVisible()) {
                presenter.updateLastSelectedItem(position, entry);
            } else {
                paginationHelper.adapter.setItem(position, entry);
            }
        }
    }

    /**
     * Returns the off-increment price when the half step is active, otherwise the normal asking
     * price. calculatePercentage picks the percentage value over the money amount, so callers ask
     * twice to get both.
     */
    public final BigDecimal pickBidPrice(boolean useOffIncrement, boolean calculatePercentage, RTState bidState) {
        if (useOffIncrement) {
            return bidState.getOffIncrementBidPrice(calculatePercentage);
        } else {
            return bidState.getAskingPrice(calculatePercentage);
        }
    }

    public final void applyLotState(RTState state) {
        // Stored first so that later increment toggles and off-increment errors can reprice
        // against this state.
        lastState = state;
        // Process high bid
        highestBid = state.highbid;

        // reset pending bid status once the lot has closed (sold or passed)
        if (state.isClosed()) {
            pendingBid = false;
        }

        /**
         * Set asking price information on the UI
         */
        boolean useOffIncrement = isHalfIncrementActive();
        //update button data
        BigDecimal askingPrice = pickBidPrice(useOffIncrement, false, state);
        // Both forms are computed with the same increment mode and pushed together, so the slider
        // always holds a matching money and percentage pair.
        BigDecimal askingPricePercentage = pickBidPrice(useOffIncrement, true, state);

        updateAskingPrices(askingPrice, askingPricePercentage);
        // Increment controls are reconfigured only when the build allows half increments.
        // Otherwise the presenter keeps its current increment state.
        if (DefaultBuildRules.getInstance().isHalfIncrementEnabled()) {
            updateIncrementControls(state);
        }

        boolean percentageBidding =  auction.isPercentageBidding();

        // The starting-price popup appears only while there is no high bid and the chosen bid
        // price equals the starting price. BigDecimal.equals also compares scale, so 100 and
        // 100.00 would not match here. Bidder's choice shows the plain asking price, percentage
        // bidding shows the percentage, and anything else shows the money amount.
        if (state.getHighBid().bid.compareTo(BigDecimal.ZERO) == 0
                && pickBidPrice(useOffIncrement, percentageBidding, state).equals(state.getStartingPrice(percentageBidding))) {
            BigDecimal price = askingPrice;
            if (auction.isBiddersChoiceEnabled()) {
                price = state.getAskingPrice(percentageBidding);
            } else if (percentageBidding) {
                price = askingPricePercentage;
            }
            presenter.setAskingPricePopupMessage(price, false);
        }

        // Branches are tried in this order, and only the first that matches runs: open lot with no
        // outbid or pending bid, then an outbid to clear, then a pending bid under manual bidding,
        // then a closed lot, and finally a paused or not-yet-open lot.
        if (state.isActive() && !outbid && !pendingBid) {
            // if live
            if (state.isActive() || state.isPaused()) {

                presenter.setLotStatus("bidding_open");

            } else {
                presenter.setLotStatus("active");
            }

            presenter.reEnableBidding();
            markIfOwnBid(state);
        } else if (outbid && !pendingBid) {
            //refresh slide action view
            if (presenter.isHighestBidder()) {
                // If the user held the high bid, bidding returns after a delay with an outbid
                // notice (5 is passed to the presenter). Otherwise it returns at once.
                presenter.reEnableBiddingWithDelay(getString(R.string.bidding_room_outbid), 5);
            } else {
                presenter.reEnableBidding();
            }

            // Cleared after handling so that the next state update can take the open-lot branch.
            outbid = false;
            markIfOwnBid(state);
        } else if (pendingBid && manualBiddingAllowed) {
            presenter.disableBidding();
            presenter.showInfoLabel(true, getString(R.string.live_sales_your_bid_hasbeen_sent));
            markIfOwnBid(state);
        } else if (state.isClosed()) {
            if (lotWrapper.getLot().isSubjectToHighestBidder()) {
                markIfOwnBid(state);
            }

            // For a closed lot the timeline is refreshed first. Then exactly one outcome is shown,
            // checked in this order: won, subject to highest bidder, passed, or plain closed.
            refreshLotsTimeline();
            if (lotWrapper.isWon()) {
                onLotWon(state);
            } else if (lotWrapper.getLot().isSubjectToHighestBidder()) {
                onLotSubjectTo(state);
            } else if (lotWrapper.getLot().isPassed()) {
                onLotPassed();
            } else {
                onLotClosed(state);
            }
        } else {
            // A paused lot keeps its absentee bid and prices. Any other inactive state clears the
            // asking prices and the absentee bid before the not-opened state is shown.
            if (state.isPaused() && presenter != null) {
                presenter.onLotPaused();
            } else {
                resetAskingPrices();
                absenteeBid = null;
                presenter.onLotNotOpened();
            }
        }
        // verify the visibility at the end of the presenter configuration
        if (auction.isBiddersChoiceEnabled()) {
            // Under bidder's choice, a zero asking price hides the slider. onAskingPriceChanged
            // makes it visible again once a non-zero price arrives.
            if (state.getAskingPrice(auction.isPercentageBidding()).compareTo(BigDecimal.ZERO) == 0
                    && presenter.getSlideActionView().getVisibility() == View.VISIBLE) {
                presenter.getSlideActionView().setVisibility(View.INVISIBLE);
            }
        }
    }


    public boolean isSubjectToStatus() {
        // Reads the subject-to status of the current single lot. onLotWon uses it to route a win
        // into the subject-to flow.
        return lotWrapper.getLot().hasStatusSubjectTo();
    }

    public void loadSelectedLot() {
        // load the page of lots that contains the current lot
        AuctionsApiUrlParamBuilder apiUrlParamBuilder = new AuctionsApiUrlParamBuilder(auction.getLotUrl());
        // Requests the page that contains the live lot's number, 20 lots long to match the page
        // size used by the response handler. The URL is saved in lotQueryUrl before querying so
        // the response can be matched to this request.
        apiUrlParamBuilder.goToLot(lotWrapper.getLot().getLotNumber());
        apiUrlParamBuilder.setPageSize(20);
        Fieldset[] fieldsets = DefaultBuildRules.getInstance().getLotQueryFieldsets();
        if (fieldsets != null) {
            apiUrlParamBuilder.setFieldset(Arrays.asList(fieldsets));
        }
        lotQueryUrl = apiUrlParamBuilder.build();

        // The result arrives later as a LotQueryResponseEvent, handled by onEventMainThread
        // further down.
        BaseApplication.getAppInstance().getLotController().queryLots(lotQueryUrl, true);
    }

    public final void loadLotPage(int pageNumber, int pageSize, int totalResultCount) {
        AuctionsApiUrlParamBuilder apiUrlParamBuilder = new AuctionsApiUrlParamBuilder(auction.getLotUrl());

        // The offset is page number times page size; for example, page 1 with size 20 starts at
        // lot 20. The request itself always asks for 20 lots.
        apiUrlParamBuilder.setOffset(pageNumber * pageSize);
        apiUrlParamBuilder.setPageSize(20);
        Fieldset[] fieldsets = DefaultBuildRules.getInstance().getLotQueryFieldsets();
        if (fieldsets != null) {
            apiUrlParamBuilder.setFieldset(Arrays.asList(fieldsets));
        }
        lotQueryUrl = apiUrlParamBuilder.build();

        BaseApplication.getAppInstance().getLotController().queryLots(lotQueryUrl, true);
    }

    public final void updateAskingPrices(BigDecimal askingPrice, BigDecimal askingPricePercentage) {
        // update values
        this.askingPrice = askingPrice;
        this.askingPercentage = askingPricePercentage;

        // update UI bidding button
        presenter.onUserAskingPriceUpdate(askingPrice, askingPricePercentage);
    }

    public void selectLotEntry(AuctionLotSummaryEntry entry) {
        // Null entries and entries flagged as fake are ignored, so list placeholders cannot be
        // opened.
        if (entry == null) {
            return;
        }
        if (entry.isFake()) {
            return;
        }

        // Both ids are saved before details are shown, so refreshTimelineEntry can later write
        // this lot's bid and watch changes back.
        selectedLotId = entry.getId();
        String lotIdentity = entry.getLotIdentity();
        previousLotIdentity = lotWrapper.getLot().getLotIdentity();

        // A group always opens its details. A single lot opens them only when it is not the live
        // lot, compared by lot identity.
        if (lotWrapper.isGroup()) {

            presenter.showLotDetails(entry);

        } else {
            if (!lotIdentity.equals(previousLotIdentity)) {
                presenter.showLotDetails(entry);
            }
        }
    }

    public final void markAsHighestBidder() {
        // Updates presenter state and locks the slider so the user cannot bid against their own
        // high bid. The winning colour is skipped while a slid bid still awaits acknowledgement.
        presenter.onUserBecomingHighestBidder();
        presenter.setIsHighestBidder(true);
        presenter.disableBidding();
        if (customBidStatusColor) {
            if (!bidSubmitted) {
                presenter.setBidStatusCustomColor(LiveSalesBasePresenter.LotColorState.WINNING);
            }
        }
    }

    @Override
    public void onTimelineLotClicked(int position, AuctionLotSummaryEntry entry) {
        // Tapping the live lot returns to the live view; any other lot opens its details. Lot
        // numbers are compared with equals on the tapped entry's value.
        if (entry.getLotNumber().equals(lotWrapper.getLot().getLotNumber())) {
            setAllLotsMode(true);
            presenter.showCurrentLot();
        } else {
            presenter.showLotDetails(entry);
        }
    }

    public void setVideoStatusVisible(boolean visible) {
        videoStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateIncrementControls(RTState bidState) {
        // Off-increment is offered only when all three hold: the build enables it, the state lists
        // at least one allowed off-increment bid, and the room has not denied it to this user.
        boolean isOffIncrementAvailable = DefaultBuildRules.getInstance().isHalfIncrementEnabled() &&
                bidState.getAllowedOffIncrementBids().length > 0 &&
                offIncrementAllowed;

        if (isOffIncrementAvailable) {
            // For this one brand check, the increment state flips on each update: ordinal 0
            // switches to half, and ordinal 1 or 2 switches to full. Every other build resets to
            // full.
            if (DefaultBuildRules.getInstance().isStacksBrand()) {
                int ordinal = presenter.getIncrementState().ordinal();
                if (ordinal == 0) {
                    presenter.setHalfIncrement();
                } else if (ordinal == 1 || ordinal == 2) {
                    presenter.setFullIncrement();
                }
            } else {
                presenter.setFullIncrement();
            }
        } else {
            presenter.incrementUnavailable();
        }
    }


    public final boolean isHalfIncrementActive() {
        // True only when the presenter is in the HALF state and the build still allows half
        // increments, so a leftover HALF state counts for nothing on builds without the feature.
        return presenter.getIncrementState() ==
                LiveSalesBasePresenter.IncrementState.HALF &&
                DefaultBuildRules.getInstance().isHalfIncrementEnabled();
    }


    public final void refreshTimelineEntry() {
        // Three cases. Under this brand check with the lot-list menu open, the menu is closed.
        // When the all-lots view is hidden, the live timeline is restored and the review screen's
        // data is copied to the selected timeline item. Otherwise the same data is copied into the
        // all-lots list item.
        if (presenter.isLotListModeMenuEnabled() && DefaultBuildRules.getInstance().isBonhamsBrand()) {
            setAllLotsMode(false);
            presenter.enableLotListModeMenu(false);
        } else if (!presenter.isAllLotsVisible()) {
            setAllLotsMode(true);
            paddleContainer.setVisibility(View.VISIBLE);
            presenter.showMessagePopupView();
            // Without a review fragment there is nothing to copy back, so the method stops after
            // restoring the timeline.
            if (getLotItemReviewFragment() == null) {
                return;
            }

            //Save current lot bid entry in last selected lot item
            AuctionLotSummaryEntry entryItem = getLotItemReviewFragment().getLotEntry();
            // An index other than -1 is the found check from indexOfLotId.
            if (auction.isTimedThenLiveAuction() && entryItem != null && indexOfLotId(selectedLotId) != -1) {
                // The position is found again by a second scan of the loaded items, after the scan
                // in the check above.
                int index = indexOfLotId(selectedLotId);
                AuctionLotSummaryEntry item = paginationHelper.adapter.getItem(index);
                item.setBidEntry(entryItem.getBidEntry());
                item.setTimedAuctionBid(entryItem.getTimedAuctionBid());
                item.setItemIsWatched(entryItem.isWatched());
                updateTimelineItem(index, item);
            }
        } else {
            LotItemReviewFragment reviewFragment = getLotItemReviewFragment();
            if (reviewFragment != null) {
                AuctionLotSummaryEntry resultEntry = reviewFragment.getLotEntry();
                if (indexOfLotId(selectedLotId) != -1 && resultEntry != null) {
                    // The all-lots list has its own positions, so the item is found through the
                    // presenter rather than the timeline adapter. Timed-then-live auctions copy
                    // the timed bid; others copy the live bid entry.
                    int lotPosition = presenter.getIndexOfLot(selectedLotId);
                    AuctionLotSummaryEntry lotSummaryEntry = (AuctionLotSummaryEntry) presenter.getItems().get(lotPosition);

                    // need to update bid entry on item
                    if (auction.isTimedThenLiveAuction()) {
                        lotSummaryEntry.setTimedAuctionBid(resultEntry.getTimedAuctionBid());
                    } else {
                        lotSummaryEntry.setBidEntry(resultEntry.getBidEntry());
                    }
                    lotSummaryEntry.setItemIsWatched(resultEntry.isWatched());
                    updateTimelineItem(lotPosition, lotSummaryEntry);
                }
            }


        }
    }

    /**
     * Invoke this method to refresh a timeline item by retrieving the
     * most up-to-date data for the LotEntry object.
     */
    public final void refreshLotsTimeline() {

        // Nothing is done before the first page arrives, or while the live lot is not on a loaded
        // page.
        if (lotEntries == null || currentLotIndex == -1) {
            return;
        }

        // A grouped lot replaces its member items and reopens the lot review. A single lot is
        // written back at currentLotIndex, so that index must point at the live lot's slot.
        if (lotWrapper.getLots() != null && lotWrapper.getLots().size() > 0) {
            paginationHelper.adapter.updateItems(lotWrapper.getLots());
            showLotReview();
        } else {
            paginationHelper.adapter.setItem(currentLotIndex, lotWrapper.getLot());
        }
    }

    public final void resetAskingPrices() {
        askingPrice = BigDecimal.ZERO;
        askingPercentage = BigDecimal.ZERO;
    }

    public void startLiveService() {
        // The join-room response travels as an intent extra, while the auction goes through the
        // static AuctionSummaryEntryDataHolder. The holder is therefore filled before the service
        // starts.
        Intent serverIntent = new Intent(this, LiveAuctionService.class);
        serverIntent.putExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY, joinRoomResponse);
        AuctionSummaryEntryDataHolder.setData(auction);
        try {
            // startService throws IllegalStateException when the platform refuses to start a
            // service from the background. The activity then finishes instead of staying without a
            // connection.
            startService(serverIntent);
        } catch (IllegalStateException e) {
            finish();
        }
    }

    public void setAllLotsMode(boolean visible) {
        // Stores the flag that onCreateOptionsMenu reads and rebuilds the menu. Unless the brand
        // check below excludes it, the title then shows the lot count, or the fixed live-auction
        // title for premium layouts.
        allLotsMenuVisible = visible;
        invalidateOptionsMenu();
        if (!DefaultBuildRules.getInstance().isPhillipsBrand()) {
            if (!DefaultBuildRules.getInstance().hasPremiumLayout()) {
                presenter.updateLotCountOnTitle();
            } else {
                // use the default title for the appbar
                setTitle(getString(R.string.live_auction));
            }
        }
    }

    /**
     * If the associated user is a registered bidder update the view
     */
    public final void refreshSpectatorMode() {
        // Without a join response there is no user information yet, so the view is left unchanged.
        if (joinRoomResponse == null) {
            return;
        }

        CustomerDetailRecord user = joinRoomResponse.getUserDetails();
        // The registration comes from the join response first. If that has none, it falls back to
        // the user controller's registration for this auction.
        RegistrationEntry registration = user == null ? null : user.getAuctionRegistration();

        UserController userController = getUserController();
        if (registration == null && userController != null
                && auction != null) {
            registration = userController.getRegistration(auction.getId());
        }

        presenter.setUserLoggedIn(user != null);

        // Anonymous users and users without a registration see spectator information. An approved
        // registration returns here, with no spectator notice.
        if (user == null || registration == null) {
            presenter.showSpectatorModeInfo();
            return;
        }

        if (registration.getApprovedAt() != null) {
            return;
        }

        presenter.showSpectatorModeInfo();

        // For an unapproved registration, the controller's copy is read again and its pending
        // state picks the message: ordinal 1 shows pending, ordinal 2 shows declined, and any
        // other ordinal adds nothing.
        if (auction != null && userController != null) {
            registration = userController.getRegistration(auction.getId());

            if (registration != null) {
                int registrationState = registration.getPendingRegistrationState().ordinal();
                if (registrationState == 1) {
                    presenter.showRegistrationPending();
                } else if (registrationState == 2) {
                    presenter.showRegistrationDeclined();
                }
            }
        }
    }

    public final void markIfOwnBid(RTState state) {
        // Only an active high bid whose user id equals the current user's id marks this user as
        // winning. With no current user, nothing is checked.
        if (currentUser == null) return;
        final RTBid highBid = state.getHighBid();
        if (highBid != null && highBid.isActive()) {
            if (highBid.getUserId().equals(currentUser.getId())) {
                markAsHighestBidder();
            }
        }
    }

    public void setConnectingVideoVisible(boolean visible) {
        videoStatusText.setText(getString(R.string.livesales_connecting_to_live_video));
        videoStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void leaveRoom() {
        // The service is not stopped directly. A LeaveRoomEvent is posted on the application's
        // live-sales bus for its listeners.
        LogUtil.LOGD(TAG, "Issue Kill command to service");
        BaseApplication application = (BaseApplication) getApplication();
        application.getLiveSalesEventBus().post(new LiveSales.LeaveRoomEvent());
    }

    public final void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    public void setVideoToggleIcon(boolean hasVideo) {
        // The icon shows the action on offer: video-off while video shows, video-on otherwise.
        MenuItem item = optionsMenu.findItem(R.id.menu_video_toggle);
        item.setIcon(hasVideo ? R.drawable.ic_video_off : R.drawable.ic_video_on);
    }

    // ----------------------------- Lifecycle Methods -----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole sale.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set the activity-specific toolbar color
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bidding_room_color));
        setStatusBarColor(BaseApplication.getAppInstance().getBrandingController().getColorManager().getStatusBarColor());

        setMenuDrawerEnabled(false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The auction comes through the static data holder, not the intent. When the holder is
        // empty, auction is left null here.
        if (AuctionSummaryEntryDataHolder.hasData()) {
            auction = AuctionSummaryEntryDataHolder.getData();
        }

        joinRoomResponse = getIntent().getParcelableExtra(LiveAuctionService.JOIN_ROOM_RESPONSE_KEY);

        // The presenter is created before refreshSpectatorMode and every later presenter call, all
        // of which dereference it.
        presenter = LiveSalesBasePresenter.instantiate(this, auction);
        videoStatusText = (TextView) findViewById(R.id.txtVideoAudioStatus);
        refreshSpectatorMode();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // use the default title for the appbar
        setTitle(getString(R.string.live_auction));

        // firstInit runs only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            presenter.firstInit();
        }

        presenter.setPaddleNumber();
        paddleContainer = (ViewGroup) findViewById(R.id.containerTimelinePaddle);
        timelineRecyclerView = (RecyclerView) findViewById(R.id.timelineRecyclerView);
        FastScroller fastScroller = (HorizontalFastScroller) findViewById(R.id.fastscroller);

        // Orientation is set before setupRecyclerView. The adapter's click and pagination
        // listeners are attached only after that call.
        paginationHelper = new SmartPaginationHelper(this, timelineRecyclerView);
        // horizontal timeline
        paginationHelper.layoutOrientation = RecyclerView.HORIZONTAL;
        paginationHelper.setupRecyclerView();
        TimelineItemClickListener timelineClickListener = new TimelineItemClickListener(this);
        paginationHelper.itemClickListener = timelineClickListener;
        paginationHelper.adapter.setOnItemClickListener(timelineClickListener);
        paginationHelper.adapter.setSmartAdapterPaginationListener(paginationHelper.adapterPaginationListener);
        paginationHelper.setPaginationListener(new PaginationListener(this));

        fastScroller.setRecyclerView(timelineRecyclerView);
        // The handler is registered in onStart and unregistered in onDestroy.
        eventHandler = new LiveSalesEventHandler(this, this);


        // Reads the off-increment permission from the join response, so a response must have been
        // passed in the launch intent.
        offIncrementAllowed = joinRoomResponse.canUserBidOffIncrement();
        customBidStatusColor = DefaultBuildRules.getInstance().isFeatureBidStatusCustomColorOverlay();
    }


    @Override
    public void onHighestBidder(RTState state) {
        boolean percentageBidding = auction.isPercentageBidding();

        // The high bid is read in the auction's mode, percentage or money, and shown both in the
        // popup and on the slider.
        BigDecimal earliestHighestBid = state.getHighBid().getAmount(percentageBidding);
        presenter.showCurrentBidPopup(state.getHighBid());
        presenter.setHighestBid(earliestHighestBid);

        // The user is marked as winning only when none of their bids is queued.
        if (!pendingBid) {
            markAsHighestBidder();
            pendingBid = false;
        }
    }


    @Override
    public void onJoinRoom(CustomerDetailRecord userDetails, VideoMetaData videoMetaData) {
        this.currentUser = userDetails;
        this.videoMetaData = videoMetaData;

        // Stores the user and video data from the join. The video menu item appears only when
        // video metadata came with the join.
        MenuItem videoMenuItem = optionsMenu.findItem(R.id.menu_video_toggle);
        videoMenuItem.setVisible(this.videoMetaData != null);
    }

    @Override
    public void onConnected() {
        LogUtil.LOGI(TAG, "Connection Success!");
        presenter.onConnectionSuccess();
    }

    @Override
    public void onJoinRoomError(Exception e) {
        presenter.showWarning(e.getMessage());
    }

    @Override
    public void onConnectionError(Exception e) {
        LogUtil.LOGI(TAG, "ConnectionError");
        presenter.onConnectionError();
        // Waveform with no initial delay: three 200 ms pulses separated by 200 ms gaps.
        vibratePattern(new long[]{0, 200, 200, 200, 200, 200});
    }

    @Override
    public void onPreviousLotsUpdate(RTPreviousLotsUpdate update) {
        // Nested scan. For each loaded item, the update's lots are checked until one with the same
        // id is found, and its status is written back. Items the update does not list keep their
        // status.
        List<AuctionLotSummaryEntry> list = ((TimelineRecyclerAdapter) paginationHelper.adapter)
                .getItems();
        for (int index = 0; index < list.size(); index++) {
            AuctionLotSummaryEntry item = list.get(index);
            for (int i = 0; i < update.getLots().size(); i++) {
                PreviousLotsItem previousLot = update.getLots().get(i);
                if (Utils.equals(item.getId(), previousLot.getLotId())) {
                    item.setStatus(previousLot.getStatus());
                    paginationHelper.adapter.setItem(index, item);
                    break;
                }
            }
        }

    }

    @Override
    public void onLotStatusUpdate(RTLotStatusUpdate update) {
        // The single status from the update is applied to every loaded item whose id appears in
        // the update's lot list.
        List<AuctionLotSummaryEntry> list = ((TimelineRecyclerAdapter) paginationHelper.adapter).
                getItems();
        for (int index = 0; index < list.size(); index++) {
            AuctionLotSummaryEntry item = list.get(index);
            for (int i = 0; i < update.getLots().size(); i++) {
                String lotId = update.getLots().get(i);
                if (Utils.equals(item.getId(), lotId)) {
                    item.setStatus(update.getStatus());
                    paginationHelper.adapter.setItem(index, item);
                    break;
                }
            }
        }

    }

    @Override
    public void onLotMessage(LotWrapper wrapper) {
        LogUtil.LOGI(TAG, "Received lot message");
        // A message for a different lot re-allows off-increment bids, so a denial recorded for the
        // previous lot is dropped. The same lot keeps the current setting.
        if (lotWrapper != null) {
            if (!Utils.equals(wrapper.getLot().getId(), lotWrapper.getLot().getId())) {
                offIncrementAllowed = true;
            }
        }

        lotWrapper = wrapper;
        presenter.setAuctionLot(wrapper);

        // Until the first page has loaded, or when the live lot is not on a loaded page, the page
        // containing it is requested. The response handler then positions the timeline.
        if (!lotsLoaded) {
            loadSelectedLot();
        } else {
            int indexLot = indexOfLotId(lotWrapper.getLot().getId());
            // A -1 index is the not-found result of indexOfLotId, so the page containing the live
            // lot is fetched again.
            if (indexLot == -1) {
                //lot has not been found, reload the page
                loadSelectedLot();
            } else {
                // The live position is written to the index field, the helper's live state and the
                // adapter, then scrolled to, so all three agree.
                currentLotIndex = indexLot;
                paginationHelper.liveState.position = indexLot;
                paginationHelper.adapter.setLivePosition(indexLot);
                paginationHelper.scrollToPosition(currentLotIndex);

                // Each group member gets its own AuctionLotGroup built from the wrapper's id,
                // mode, take-between and times-the-money settings, but only when the wrapper
                // carries a group item.
                if (lotWrapper.isGroup()) {
                    for (int i = 0; i < lotWrapper.getLots().size(); i++) {
                        if (wrapper.getGroupItem() != null) {
                            AuctionLotGroup lotGroup = new AuctionLotGroup();
                            lotGroup.setId(wrapper.getId());
                            lotGroup.setGroupMode(wrapper.getMode());
                            lotGroup.setTakeBetween(wrapper.getTakeBetween());
                            lotGroup.setTimesTheMoney(wrapper.isTimesTheMoney());
                            lotWrapper.getLots().get(i).setAuctionLotGroup(lotGroup);
                        }

                    }
                } else {
                    // For a single lot, bid data for the lot the user had opened is refreshed.
                    // Timed-then-live auctions take the timed bid from the review fragment; others
                    // take the bid entry cached by the user controller. The all-lots list also
                    // gets the cached bid entry.
                    if (!TextUtils.isEmpty(selectedLotId)) {
                        BidEntry bidEntry = getUserController().getBidEntry(auction.getId(),
                                selectedLotId);
                        if (indexOfLotId(selectedLotId) != -1) {
                            int index = indexOfLotId(selectedLotId);
                            AuctionLotSummaryEntry item = paginationHelper.adapter.getItem(index);
                            LotItemReviewFragment reviewFragment = getLotItemReviewFragment();
                            if (auction.isTimedThenLiveAuction() && reviewFragment != null) {
                                item.setTimedAuctionBid(reviewFragment.getLotEntry().getTimedAuctionBid());
                            } else {
                                item.setBidEntry(bidEntry);
                            }
                            updateTimelineItem(index, item);
                        }
                        if (presenter.isAllLotsVisible()) {
                            int position = presenter.getIndexOfLot(selectedLotId);
                            AuctionLotSummaryEntry item = (AuctionLotSummaryEntry) presenter.getItems().get(position);
                            item.setBidEntry(bidEntry);
                            updateTimelineItem(position, item);
                        }

                    }

                }

                refreshLotsTimeline();
            }
        }

        // Both edge popups show the live lot and scroll back to it when tapped (see onClick). The
        // pagination helper holds them so it can update them.
        TimelinePopupItemView leftPopupItemView = (TimelinePopupItemView) findViewById(R.id.leftPopupView);
        leftPopupItemView.setEntry(lotWrapper);
        leftPopupItemView.setOnClickListener(LiveSalesActivity.this);


        TimelinePopupItemView rightPopupItemView = (TimelinePopupItemView) findViewById(R.id.rightPopupView);
        rightPopupItemView.setEntry(lotWrapper);
        rightPopupItemView.setOnClickListener(LiveSalesActivity.this);

        paginationHelper.leftPopupView = leftPopupItemView;
        paginationHelper.rightPopupView = rightPopupItemView;

        presenter.showProgressContainer(false);
        presenter.setupTabs();
        RTState state = lotWrapper.getState();
        // State is applied after the timeline and tabs are set up, because applyLotState may
        // refresh the timeline and change the slider.
        applyLotState(state);
        updateIncrementControls(state);
        presenter.dismissSlide();

        // Update increment
        if (state.getIncrement() instanceof String) {
            presenter.setIncrement((String) state.getIncrement());
        }

        presenter.onConnected();

        // Process high bid
        boolean percentageBidding = auction.isPercentageBidding();
        RTBid bid = state.getHighBid();

        // if there is a starting bid no need for a asking price dialog
        if (bid != null && state.isActive()
                && bid.getAmount(percentageBidding).compareTo(BigDecimal.ZERO) > 0) {
            if (state.isOpeningBid()) {
                presenter.setOpeningBid(bid.getAmount(percentageBidding));
            } else {
                presenter.setHighestBid(bid.getAmount(percentageBidding));
                presenter.onNewBid(bid);
            }
        } else if (state.isOpeningBid()) {
            presenter.setAskingPricePopupMessage(state.getAskingPrice(auction.isPercentageBidding()), false);
        }

        if (paginationHelper != null) {
            // Both edge popups are refreshed once the live position and their entries are set.
            paginationHelper.updatePopupView(false, paginationHelper.leftPopupView);
            paginationHelper.updatePopupView(false, paginationHelper.rightPopupView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the login started from btnLoginToBid. After a successful login, the
        // auction is reloaded for the new user.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // reload the auction after logging in to bid
                    getAuctionController().loadAuction(this, auction);
                    break;
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service is started on every start. The event handler registers afterwards so this
        // activity receives room events.
        startLiveService();
        eventHandler.register(this);
        AnalyticsUtils.getInstance().trackView("BiddingRoomScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The join response's user details are replaced with the controller's current profile,
            // then spectator mode and paddle number are recomputed. This also covers returning
            // from the login and registration screens.
            joinRoomResponse.setUserDetails(getUserController().userProfile);
            presenter.checkSpectatorMode();
            refreshSpectatorMode();
            presenter.setPaddleNumber();
        }
        // Stops any idle countdown started in onPause now that the screen is visible again.
        cancelIdleTimer();
    }

    @Override
    public void onEventMainThread(UserProfileRefreshedEvent event) {
        if (presenter != null) {
            // Same refresh as onResume, but using the profile carried by the event, followed by a
            // timeline refresh.
            presenter.checkSpectatorMode();
            joinRoomResponse.setUserDetails(event.userProfile);
            refreshSpectatorMode();
            presenter.setPaddleNumber();
            refreshLotsTimeline();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The old timer is cancelled first so only one countdown runs. The new one ticks every
        // second for 30 minutes while the screen is paused.
        cancelIdleTimer();
        idleTimer = new IdleCountDownTimer(this,
                1800000L /* 30 minute timeout */,
                1000L).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        awaitingReturn = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending UI callbacks are dropped whenever the screen stops. The room is left only when
        // the activity is finishing, not when it merely goes to the background.
        cancelPendingCallbacks();
        if (isFinishing()) {
            leaveRoom();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onStart. onStop and onDestroy both post the leave event
        // when the activity is finishing.
        eventHandler.unregister(this);
        cancelPendingCallbacks();
        cancelIdleTimer();

        if (isFinishing()) {
            leaveRoom();
        }
    }

    @Override
    public void onSlideConfirmed() {

        // The bid uses the pair stored by updateAskingPrices: the percentage for percentage
        // auctions, otherwise the money amount. For example, an asking price of 1200 with
        // percentage 12 in a percentage auction bids 12.
        BigDecimal amount = auction.isPercentageBidding() ? askingPercentage : askingPrice;

        // Update the highest bid on the slider as a visual confirmation of the bid
        presenter.setHighestBid(amount);

        // Sends out the Bid Event
        BaseApplication.get(this).getLiveSalesEventBus().post(
                new LiveSales.BidEvent(lotWrapper.isGroup(), lotWrapper.getId(), amount));

        // Marks the bid as in flight. onBidSent clears it, as do the bid-against-self and
        // server-error branches of onBidError.
        bidSubmitted = true;

        // BidSentRunnable runs after 500 ms, unless an own-bid confirmation or a bid error clears
        // the handler first.
        handler.postDelayed(new BidSentRunnable(this), 500L);

        AnalyticsUtils.getInstance().trackEvent("UI", "LiveRoom", "PlaceBid", null);
    }

    @Override
    public void onSlideStarted() {
        // The agree-price hint appears as soon as the user starts sliding.
        presenter.showMessage(getString(R.string.live_sales_agreeprice_info), 4);
    }

    @Override
    public void onSlideStopped() {
    }

    @Override
    public void onBidSent(LiveBidResponse bidResponse) {
        LogUtil.LOGI(TAG, "Bid has been sent");
        bidSubmitted = false;

        // The server says whether this bid waits for manual handling. If it does, bidding is
        // locked behind a "bid sent" label until a later message releases it.
        manualBiddingAllowed = bidResponse.getResponse().isManualBiddingAllowed();

        if (manualBiddingAllowed) {
            presenter.disableBidding();
            presenter.showInfoLabel(true, getString(R.string.live_sales_your_bid_hasbeen_sent));
        }
    }

    @Override
    public void onAskingPriceChanged(RTState state) {
        lastState = state;
        // For this one brand check, the increment controls are recomputed on every price change.
        if (DefaultBuildRules.getInstance().isStacksBrand()) {
            lastState = state;
            updateIncrementControls(state);
        }
        // Prices are recomputed in the current increment mode. btnHalfIncrement calls this method
        // directly after toggling so the prices follow the new mode.
        boolean useOffIncrement = isHalfIncrementActive();

        //update button data
        BigDecimal askingPrice = pickBidPrice(useOffIncrement, false, state);
        BigDecimal askingPricePercentage = pickBidPrice(useOffIncrement, true, state);

        updateAskingPrices(askingPrice, askingPricePercentage);
        // The counterpart of applyLotState's hiding: a slider hidden for a zero bidder's-choice
        // price reappears once the price is non-zero.
        if (auction.isBiddersChoiceEnabled()) {
            if (state.getAskingPrice(auction.isPercentageBidding()).compareTo(BigDecimal.ZERO) != 0 &&
                    presenter.getSlideActionView().getVisibility() == View.INVISIBLE) {
                presenter.getSlideActionView().setVisibility(View.VISIBLE);
            }
        }
        // Opening-bid states show the asking-price popup; here true is passed, where applyLotState
        // passes false.
        if (state.isOpeningBid()) {
            presenter.setAskingPricePopupMessage(state.getAskingPrice(auction.isPercentageBidding()), true);
        }
    }

    @Override
    public void onCurrentAbsenteeBid(RTCurrentAbsenteeBid absenteeBid) {
        // An absentee message also enables the pending-bid path. A message without a bid keeps any
        // earlier absentee bid.
        manualBiddingAllowed = true;
        if (absenteeBid.getAbsenteeBid() != null) {
            this.absenteeBid = absenteeBid.getAbsenteeBid();
        }
    }

    @Override
    public void onFairWarning(RTState state) {

        // With the countdown feature and a positive interval, the warning carries the current
        // price: the high bid, or the asking price when the high bid is zero, formatted as a
        // percentage or as currency. Without the feature, the state's timer is used and no price
        // is shown. A zero or negative interval shows nothing.
        if (DefaultBuildRules.getInstance().hasFeatureShowFairWarningCountdownTimerEnable()) {
            long interval = state.getIntervalForFairWarning();
            if (interval > 0) {
                if (auction != null && highestBid != null) {
                    String formattedPrice;
                    boolean percentageBidding = auction.isPercentageBidding();
                    BigDecimal bidPrice = highestBid.getAmount(percentageBidding);

                    if (bidPrice.compareTo(BigDecimal.ZERO) == 0) {
                        bidPrice = state.getAskingPrice(percentageBidding);
                    }
                    if (percentageBidding) {
                        formattedPrice = PercentageUtils.getPercentageString(bidPrice);
                    } else {
                        formattedPrice = CurrencyUtils.getSimpleCurrencyString(String.valueOf(bidPrice), auction);
                    }
                    presenter.showWarning(
                            getString(R.string.live_sales_fair_warning),
                            state.getIntervalForFairWarning(), formattedPrice, true);
                } else {
                    presenter.showWarning(
                            getString(R.string.live_sales_fair_warning),
                            state.getIntervalForFairWarning(), null, true);
                }
            }
        } else {
            presenter.showWarning(
                    getString(R.string.live_sales_fair_warning),
                    state.getTimer(), null, false);
        }

        if (DefaultBuildRules.getInstance().isFairWarningVibrationEnabled()) {
            // Pattern starting at once: two 100 ms pulses and then a 500 ms pulse, with 50 ms gaps
            // between them.
            vibratePattern(new long[]{0, 100, 50, 100, 50, 500});
        }
    }

    @Override
    public void onLastCall(RTState state) {
        presenter.showWarning(getString(R.string.live_sales_last_call));
        if (DefaultBuildRules.getInstance().isLastCallVibrationEnabled()) {
            vibratePattern(new long[]{0, 100, 50, 100, 50, 500});
        }
    }

    @Override
    public void onLotClosed(RTState state) {
        // Per-lot bid flags and the absentee bid are cleared so they cannot carry into the next
        // lot.
        outbid = false;
        pendingBid = false;
        absenteeBid = null;
        // The winning bid id is recorded only when the high bid has one. The customer record is
        // then refreshed to pick up the result.
        if (!TextUtils.isEmpty(state.getHighBid().getId())) {
            lotWrapper.getLot().setWinning_bid_id(state.getHighBid().getId());
        }
        presenter.onLotClosed(state);
        resetAskingPrices();

        getUserController().refreshCustomerRecord();

    }

    @Override
    public void onLotItemClick(int position, AuctionLotSummaryEntry entry) {
        // Same bookkeeping as selectLotEntry, but details open without the identity check.
        previousLotIdentity = lotWrapper.getLot().getLotIdentity();
        selectedLotId = entry.getId();
        presenter.showLotDetails(entry);
    }

    @Override
    public void onLotPaused() {
        resetAskingPrices();
        presenter.onLotPaused();
    }

    @Override
    public void onLotResumed(RTState state) {
        // applyLotState runs after the status is set, so its branches can still change it. The 800
        // ms vibration signals the resume.
        if (state.isActive()) {
            presenter.setLotStatus("bidding_open");
        }

        applyLotState(state);

        vibrateOnce(800);

        refreshLotsTimeline();
    }

    @Override
    public void onLotWon(RTState state) {
        // A won lot under subject-to status goes to the subject-to flow instead of the win flow
        // when this user held the high bid.
        if (isSubjectToStatus()) {
            if (presenter.isHighestBidder()) {
                onLotSubjectTo(state);
                return;
            }
        }
        presenter.wonTheLot(state);

        getUserController().refreshCustomerRecord();
    }

    @Override
    public void onLotPassed() {
        outbid = false;
        pendingBid = false;
        presenter.onLotPassed();
        refreshLotsTimeline();
    }

    @Override
    public void onLotSubjectTo(RTState state) {
        // Records the high bid as the winning bid, shows the subject-to result and refreshes the
        // customer record.
        lotWrapper.getLot().setWinning_bid_id(state.getHighBid().getId());
        presenter.subjectToTheLot(state);

        getUserController().refreshCustomerRecord();
    }

    @Override
    public void onPendingBids(RTPendingBid pendingBid) {
        // The parameter shadows the field, so this.pendingBid is the flag. A non-null pending bid
        // disables the slider and shows the "bid sent" label.
        manualBiddingAllowed = true;

        if (presenter.isHighestBidder()) {
            markAsHighestBidder();
            presenter.disableBidding();
        }

        if (pendingBid != null) {
            presenter.showInfoLabel(true, getString(R.string.live_sales_your_bid_hasbeen_sent));
            this.pendingBid = true;
            presenter.disableBidding();
        }
    }

    @Override
    public void onPlainMessage(RTState state) {
        // Messages for closed lots are ignored. A standard message is only shown. Any other
        // message also applies its state and shows its high bid when that bid is positive.
        if (state.isClosed()) {
            return;
        }
        String message = state.getMessage();
        if (!TextUtils.isEmpty(message)) {
            presenter.showWarning(message);
            if (state.isStandardMessage()) {
                return;
            }
        }
        applyLotState(state);
        boolean percentageBidding = auction.isPercentageBidding();
        RTBid bid = state.getHighBid();
        if (bid != null && bid.getAmount(percentageBidding).compareTo(BigDecimal.ZERO) > 0) {
            presenter.setHighestBid(bid.getAmount(percentageBidding));
            presenter.onNewBid(bid);
        }
    }

    @Override
    public void onCancelledBid(RTBid cancelledBid) {
        // compare user ids, not the objects
        if (currentUser != null && currentUser.getId().equals(cancelledBid.getUserId())) {
            // Only the user whose bid was cancelled sees the notice, and they lose the winning
            // colour if they held the high bid.
            presenter.showWarning(getString(R.string.live_sales_bid_cancelled));
            presenter.showBidCancelled();
            if (customBidStatusColor) {
                if (presenter.mIsHighestBidder) {
                    presenter.setBidStatusCustomColor(LiveSalesBasePresenter.LotColorState.OTHER);
                }
            }
        }
        // The cancelled amounts become the asking prices again, in both money and percentage form.
        BigDecimal cancelledAskingPrice = cancelledBid.getAmount(false);
        BigDecimal cancelledAskingPercentage = cancelledBid.getAmount(true);

        updateAskingPrices(cancelledAskingPrice, cancelledAskingPercentage);
    }

    @Override
    public void onNewBid(RTBid newBid) {
        // Stored first so that fair warnings and bid rejections read the newest bid.
        highestBid = newBid;

        boolean percentageBidding = auction.isPercentageBidding();

        // The amount is formatted once, in the auction's mode, and reused by every popup below.
        BigDecimal bidPrice = newBid.getAmount(percentageBidding);
        String formattedPrice;
        if (percentageBidding) {
            formattedPrice = PercentageUtils.getPercentageString(bidPrice);
        } else {
            formattedPrice = CurrencyUtils.getSimpleCurrencyString(String.valueOf(bidPrice), auction);
        }

        presenter.onNewBid(newBid);
        // Read before the own-bid branch, which may mark the increment unavailable. Repricing at
        // the end therefore uses the mode that was in effect when the bid arrived.
        boolean useOffIncrement = isHalfIncrementActive();

        if (currentUser != null && currentUser.getId().equals(newBid.getUserId())) {
            if (DefaultBuildRules.getInstance().isUsingCustomLiveSalesSlider()) {
                presenter.showMessage(
                        getString(R.string.bidding_room_popup_message_you_bid_with_time,
                                DateUtils.convertDateToTimeMedium(newBid.getTimestamp()), formattedPrice),
                        4);
            } else {
                presenter.showMessage(
                        String.format(getString(R.string.bidding_room_popup_message_you_bid),
                                formattedPrice));
            }

            // For the user's own bid, the delayed BidSentRunnable and every other queued callback
            // are dropped, and the info label is hidden. An active bid then clears pendingBid and
            // marks the user as winning.
            cancelPendingCallbacks();

            presenter.showInfoLabel(false, null);

            if (newBid.isActive()) {
                pendingBid = false;
                markAsHighestBidder();
            }

            if (useOffIncrement) {
                presenter.incrementUnavailable();
            }
            presenter.setBidStatusCustomColor(LiveSalesBasePresenter.LotColorState.OTHER);


        } else {
            String paddleNumber = newBid.getPaddleNumber();
            // "floor" marks a bid made in the room. For floor and online bids alike, a user who
            // was winning sees an outbid message. Otherwise a floor or paddle message is shown, or
            // an anonymous one when the build asks for it.
            if (paddleNumber.equals("floor")) {
                if (presenter.isHighestBidder()) {
                    presenter.showMessage(
                            String.format(getString(R.string.bidding_room_popup_message_outbid),
                                    formattedPrice),
                            5);

                } else {
                    presenter.showMessage(
                            String.format(getString(R.string.bidding_room_popup_message_floor_bid),
                                    getString(R.string.floor_bid_paddle_number),
                                    formattedPrice));
                }

            } else {
                if (presenter.isHighestBidder()) {
                    presenter.showMessage(
                            String.format(getString(R.string.bidding_room_popup_message_outbid),
                                    formattedPrice),
                            5);

                } else {
                    if (DefaultBuildRules.getInstance().isUsingAnonymousUserDescriptionInBiddingRoom()) {
                        presenter.showMessage(getString(R.string.auction_room_history_internetbid));
                    } else {
                        presenter.showMessage(
                                String.format(getString(R.string.bidding_room_popup_message_other_bid),
                                        paddleNumber, formattedPrice));
                    }
                }
            }

            if (lotWrapper.getLot().isBiddingOpen()) {
                // On an open lot, another bidder's bid sets outbid. pendingBid stays true only if
                // this user's absentee maximum exceeds the new bid: a maximum of "150" keeps it
                // pending against a bid of 120, but not against 150. The maximum is parsed through
                // Double.
                outbid = true;
                String absentBidPrice = absenteeBid != null ?
                        absenteeBid.getMaxBid(percentageBidding) : null;

                pendingBid = absenteeBid != null
                        && absentBidPrice != null
                        && BigDecimal.valueOf(Double.valueOf(absentBidPrice)).compareTo(bidPrice) > 0;
            }

            // Bidding is re-enabled for a live or biddable lot unless the absentee bid still
            // covers the new bid.
            if ((lotWrapper.getLot().isLive() || lotWrapper.getLot().isBiddingAvailable())
                    && !pendingBid) {
                presenter.reEnableBidding();

            }

            presenter.setBidStatusCustomColor(LiveSalesBasePresenter.LotColorState.OTHER);

        }

        // The next asking prices come from the state attached to the new bid.
        BigDecimal askingPrice = pickBidPrice(useOffIncrement, false, newBid.getState());
        BigDecimal askingPricePercentage = pickBidPrice(useOffIncrement, true, newBid.getState());

        updateAskingPrices(askingPrice, askingPricePercentage);
    }

    @Override
    public void onOffIncrementBidding(RTOffIncrementBidding bidding) {
        // The button state and the stored permission both follow the message.
        presenter.setOffIncrementButtonEnabled(bidding.canBid());
        offIncrementAllowed = bidding.canBid();
        // When off-increment bidding is denied, the increment toggle is marked unavailable. When
        // it is allowed, the toggle follows the lot's state, as updateIncrementControls sets it.
        if (!bidding.canBid()) {
            presenter.incrementUnavailable();
        } else if (lastState != null) {
            updateIncrementControls(lastState);
        }
    }

    @Override
    public void onRejectedBid() {
        // Both flags are cleared. If the current high bid is this user's, they stay marked and
        // locked. Otherwise bidding reopens at once with a notice that another bid was taken.
        outbid = false;
        pendingBid = false;
        RTBid bid = highestBid;
        if (bid != null && !TextUtils.isEmpty(bid.getUserId()) && highestBid.getUserId().equals(currentUser.getId())) {
            markAsHighestBidder();
            presenter.disableBidding();
        } else {
            presenter.reEnableBiddingWithDelay(getString(R.string.live_sales_another_bid), 0);
            presenter.setBidStatusCustomColor(LiveSalesBasePresenter.LotColorState.OTHER);
        }
    }

    @Override
    public void onWatchLot(AuctionLotSummaryEntry entry, boolean watched) {
        if (entry != null) {
            entry.setItemIsWatched(watched);
            // The adapter finds the entry's own position before the item is updated.
            updateTimelineItem(paginationHelper.adapter.getPositionOfItem(entry), entry);
        }
    }

    @Override
    public void onWatchLotError(Exception e) {
    }

    @Override
    public void onWatchArtistError(Exception e) {
    }

    @Override
    public void onDescriptionClick(View v, AuctionLotDetailEntry entry) {
        if (entry != null) {

            int[] viewLoc = new int[2];
            // The dialog is placed using the tapped view's vertical screen position, which is
            // index 1 of the location array.
            v.getLocationOnScreen(viewLoc);

            DescriptionDialog.newInstance(entry, viewLoc[1]).show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onItemThumbnailClick(LotImageRecord[] urls, ImageView imageView, int startPosition) {
        Utils.openImageViewer(this, imageView, urls, startPosition);
    }

    @Override
    public void onBidError(Exception e) {
        LogUtil.LOGI(TAG, "Received bid error");
        // The bid is not on its way: BidSentRunnable must not close bidding or say it was sent
        cancelPendingCallbacks();
        presenter.showInfoLabel(false, null);
        // The line that showed the refused amount shows the room's own highest bid again, or none
        presenter.setRoomHighestBid(highestBid);

        // Each error class gets its own handling, checked from most specific to least specific.
        // MaxSpendableException is tested inside the ServerException branch. An off-increment
        // refusal marks the increment unavailable and reprices from lastState.
        if (e instanceof LowBidRTException) {
            presenter.showInfoLabel(getString(R.string.bidding_room_outbid), 2000L);
        } else if (e instanceof BidAgainstSelfRTException) {
            bidSubmitted = false;
            CroutonWrapper.showAlert(this, e.getMessage());
        } else if (e instanceof RTServerException) {
            presenter.showError(getString(R.string.bidding_room_error_unable_process_bid));
        } else if (e instanceof ServerException) {
            bidSubmitted = false;
            // The bid was rejected, so re-enable bidding and continue
            presenter.reEnableBidding();

            if (e instanceof MaxSpendableException) {
                CroutonWrapper.showAlert(this, getString(R.string.max_spendable_limit));
            } else if (e.getMessage().equals("User can not make an off-increment bid on this lot")) {
                CroutonWrapper.showAlert(this, e.getMessage());
                presenter.incrementUnavailable();
                BigDecimal askingPrice = pickBidPrice(isHalfIncrementActive(), false, lastState);
                BigDecimal askingPricePercentage = pickBidPrice(isHalfIncrementActive(), true, lastState);

                updateAskingPrices(askingPrice, askingPricePercentage);

            } else {
                CroutonWrapper.showAlert(this, e.getMessage());
            }
        } else {
            presenter.showMessage(getString(R.string.bidding_room_bid_error));
        }
        //update button data
        updateAskingPrices(askingPrice, askingPercentage);
        // Whatever the error, the stored prices are pushed again, bidding is re-enabled and a 200
        // ms vibration is given.
        presenter.reEnableBidding();
        vibrateOnce(200);
    }

    @Override
    public void onBackPressed() {
        // With the lot-list menu open and no item review showing, the menu is closed first. If the
        // presenter then does not consume back, the room is left and RESULT_OK is returned.
        // Otherwise the timeline entry is refreshed and the video status is matched.
        if (presenter.isLotListModeMenuEnabled() && !presenter.isItemReviewVisible()) {
            presenter.enableLotListModeMenu(false);
            presenter.updateLotCountOnTitle();
            presenter.showMessagePopupView();
        }
        if (!presenter.onBackPressed()) {

            leaveRoom();
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            refreshTimelineEntry();
            setVideoStatusVisible(presenter.isVideoVisible());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;

        boolean isLightTheme = BaseApplication.getAppInstance().getBrandingController()
                .getColorManager().isUsingWhiteTheme();

        // Light themes use the menu with dark icons.
        getMenuInflater().inflate(isLightTheme ? R.menu.auction_room_menu_dark : R.menu.auction_room_menu, menu);

        // Without a presenter, returning false keeps the menu from showing.
        if (presenter == null) {
            return false;
        }

        if (presenter.isLotListModeMenuEnabled()) {
            presenter.setMenuItemVisibility(menu);
        }

        if (optionsMenu != null) {
            // Item visibility follows the fields: the all-lots flag, the video metadata and the
            // item review. The info item also needs the bidding-info build rule and a
            // percentage-bidding auction.
            optionsMenu.findItem(R.id.menu_lots).setVisible(allLotsMenuVisible);
            optionsMenu.findItem(R.id.menu_video_toggle).setVisible(videoMetaData != null);
            setVideoToggleIcon(presenter.isVideoVisible());
            MenuItem watchMenuItem = optionsMenu.findItem(R.id.menu_watch);
            if (watchMenuItem != null) {
                watchMenuItem.setVisible(presenter.isItemReviewVisible());
                initWatchActionBarItem(watchMenuItem);
            }

            MenuItem infoMenuItem = optionsMenu.findItem(R.id.menu_info);
            if (infoMenuItem != null) {
                if (lotWrapper != null && lotWrapper.getLot() != null) {
                    infoMenuItem.setVisible(DefaultBuildRules.getInstance().isUsingBiddingInfoDialog()
                            && lotWrapper.getLot().getAuction().isPercentageBidding());
                } else {
                    infoMenuItem.setVisible(false);
                }
            }
        }

        // On advance-bidding builds, the all-lots item is always hidden once the menu is built.
        if (DefaultBuildRules.getInstance().isAdvanceBiddingEnabled()) {
            setAllLotsMode(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_lots:
                // Opening all lots needs a live lot to jump to. The timeline, paddle and video
                // status are hidden, and the list jumps to the live lot number.
                if (lotWrapper == null) {
                    return true;
                }
                setAllLotsMode(false);
                paddleContainer.setVisibility(View.GONE);
                setVideoStatusVisible(false);
                presenter.enableLotListModeMenu(true);
                presenter.onAllLotsButtonClicked();
                presenter.getAllLotsQueryFragment().jumpToLot(lotWrapper.getLot().getLotNumber(),auction);
                presenter.hideCurrentBidPopup();

                return true;
            case R.id.menu_video_toggle:

                if (lotWrapper == null) {
                    return false;
                }
                // The toggle's visibility and icon are updated after showVideo. When video turns
                // on over the all-lots list, the list is closed through back; over the second
                // pager page, the current lot is shown instead.
                presenter.showVideo(videoMetaData);
                MenuItem videoItem = optionsMenu.findItem(R.id.menu_video_toggle);
                videoItem.setVisible(videoMetaData != null);
                videoItem.setIcon(presenter.isVideoVisible() ?
                        R.drawable.ic_video_off : R.drawable.ic_video_on);
                if (presenter.isAllLotsVisible() && presenter.isVideoVisible()) {
                    onBackPressed();
                } else {
                    if (presenter.getLotsViewPager().getCurrentItem() == 1 && presenter.isVideoVisible()) {
                        presenter.showCurrentLot();
                    }
                }

                return false;
            case R.id.menu_info:
                // Uses the auction from the join response, not the auction field.
                BiddingInfoDialog biddingInfoDialog = BiddingInfoDialog.create(joinRoomResponse.getAuction());
                biddingInfoDialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.menu_grid_mode:
            case R.id.menu_list_mode:
                // Grid and list modes share one handler: the menu is rebuilt and the presenter
                // receives the chosen item id.
                invalidateOptionsMenu();
                presenter.setMode(itemId);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rightPopupView:

                // The right popup centres the live lot with a custom smooth scroller. The left
                // popup uses the default smooth scroll, which only brings the lot into view.
                RecyclerView.SmoothScroller nextSmoothScroller = new CenteredSmoothScroller(this, this);

                // position to center in the timeline
                nextSmoothScroller.setTargetPosition(currentLotIndex);
                timelineRecyclerView.getLayoutManager().startSmoothScroll(nextSmoothScroller);

                break;
            case R.id.leftPopupView:
                timelineRecyclerView.smoothScrollToPosition(currentLotIndex);
                break;

            case R.id.btnReconnect: {
                // A reconnection is requested over the event bus before the presenter updates its
                // view.
                BaseApplication.get(this).getLiveSalesEventBus().post(new LiveSales.RequestWebSocketConnectionEvent());
                presenter.onReconnect();
                break;
            }
            case R.id.lblView: {
                // show the complete timeline

                setAllLotsMode(true);
                paddleContainer.setVisibility(View.VISIBLE);
                presenter.showCurrentLot();
                presenter.showMessagePopupView();
                refreshTimelineEntry();
                setTitle(getString(R.string.live_auction));
            }
            break;
            case R.id.btnHalfIncrement:
                // Toggling needs a state to reprice from. Ordinal 0 switches to full and ordinal 1
                // to half; onAskingPriceChanged then recomputes the prices.
                if (lastState != null) {
                    // toggle between half and full increment
                    int ordinal = presenter.getIncrementState().ordinal();
                    if (ordinal == 0) {
                        presenter.setFullIncrement();
                    } else if (ordinal == 1) {
                        presenter.setHalfIncrement();
                    }

                    onAskingPriceChanged(lastState);
                }
                break;
            case R.id.btnLoginToBid:
                // With that login feature on and an unregistered user, the auth login's lock
                // intent is started. Otherwise AuthActivity is started for result 101, which
                // onActivityResult handles.
                if (DefaultBuildRules.getInstance().isFeatureAuth0Login() && !AuthController.getInstance().isRegistered()) {

                    Intent intent = BaseApplication.getAppInstance().getAuthLogin().getLock().newIntent(this);

                    startActivity(intent);
                } else {
                    awaitingReturn = true;
                    final Intent loginIntent = new Intent(this, AuthActivity.class);
                    loginIntent.putExtra(AuthActivity.EXTRA_LOGIN_FLAG, true);
                    startActivityForResult(loginIntent, 101);
                }
                break;
            case R.id.btnRegisterToBid:
                // With a configured registration URL, the browser opens it with the auction id
                // filled in through R.string.registration_url. Otherwise the in-app registration
                // screen receives the auction through the data holder.
                String registerUrl = DefaultBuildRules.getInstance().getFeatureAuctionRegistrationUrl();
                if (!TextUtils.isEmpty(registerUrl)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(String.format(getString(R.string.registration_url), registerUrl, auction.getId())));
                    startActivity(browserIntent);
                } else {
                    awaitingReturn = true;
                    Intent intent = new Intent(this, BidderRegistrationActivity.class);
                    AuctionSummaryEntryDataHolder.setData(auction);
                    intent.putExtra("registrationType", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onWatchLotItemClick(int pos, AuctionLotSummaryEntry entry) {

        // Set before the watch call so the resulting watch state can be written back to this lot.
        selectedLotId = entry.getId();

        // Registered users toggle the watch through LotController with the item position. Others
        // get a login prompt whose button picks a login screen the same way as btnLoginToBid, but
        // without a result code.
        if (AuthController.getInstance().isRegistered()) {
            LotController lotController = BaseApplication.getAppInstance().getLotController();
            if (!entry.isWatched()) {
                lotController.watchLot(entry, pos);
            } else {
                lotController.unwatchLot(entry, pos);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error_title_unknown)
                    .setMessage(R.string.dialog_login_required_to_watch)
                    .setPositiveButton(R.string.btnLogin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DefaultBuildRules.getInstance().isFeatureAuth0Login() && !AuthController.getInstance().isRegistered()) {

                                Intent intent = BaseApplication.getAppInstance().getAuthLogin().getLock().newIntent(LiveSalesActivity.this);

                                startActivity(intent);
                            } else {
                                Intent authIntent = new Intent(LiveSalesActivity.this, AuthActivity.class);
                                authIntent.putExtra(AuthActivity.EXTRA_LOGIN_FLAG, true);
                                startActivity(authIntent);
                            }
                        }
                    })
                    .setNeutralButton(R.string.btnCancel, null)
                    .show();
        }
    }

    @Override
    public void onMessage(LotClickedMessage lotClickedMessage) {
        // Routes list clicks through selectLotEntry's null, fake and identity checks.
        selectLotEntry(lotClickedMessage.entry);
    }

    @Override
    public void openGroupDetails(AuctionLotDetailEntry entry) {
        presenter.showLotGroupDetails(entry);
    }

    public final void showLotReview() {

        // Only a wrapper with member lots has a review to show. It goes to the live sales
        // adapter's current lot fragment.
        if (lotWrapper.getLots() != null && lotWrapper.getLots().size() > 0) {
            presenter.getLiveSalesAdapter().currentLotFragment.showLotReviewFragment(lotWrapper);
        }

    }

    public final void vibrateOnce(int milliseconds) {
        // Skipped in silent ringer mode; vibrate mode still vibrates. From API 26 (O) onward, a
        // VibrationEffect is used.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                //deprecated in API 26
                vibrator.vibrate(milliseconds);
            }
        }
    }

    public final void vibratePattern(long[] milliseconds) {
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // -1 means play once. The array alternates off and on durations, starting with an
                // initial delay.
                vibrator.vibrate(VibrationEffect.createWaveform(milliseconds, -1));
            } else {
                //deprecated in API 26
                vibrator.vibrate(milliseconds, -1); // -1: do not repeat
            }
        }
    }

    /**
     * Forwards the number of selected lots to the presenter.
     *
     * @param totalNumberOfSelectedLots
     */
    @Override
    public void setSelectedLotCount(int totalNumberOfSelectedLots) {
        presenter.setSelectedLotCount(totalNumberOfSelectedLots);
    }

    public void onEventMainThread(LotQueryResponseEvent event) {
        // Only the response to the latest request is used.
        if (event.queryUrl.equals(lotQueryUrl)) {
            // pagination use case
            int totalResultCount = event.queryInfo.getTotalResultCount();
            paginationHelper.adapter.setTotalItems(totalResultCount);
            lotEntries = event.lots;

            // The helper gets the current index first, and again whenever the live lot is found on
            // this page.
            paginationHelper.setLivePosition(currentLotIndex);

            for (int i = 0; i < lotEntries.size(); i++) {
                if (Utils.equals(lotEntries.get(i).getId(), lotWrapper.getLot().getId())) {
                    // The page-relative index plus the page offset gives the absolute position;
                    // for example, item 3 on the page at offset 40 becomes 43.
                    currentLotIndex = i + event.queryInfo.getPageStartOffset();
                    paginationHelper.setLivePosition(currentLotIndex);
                    paginationHelper.scrollToPosition(currentLotIndex);
                }

                // Statuses from the page are copied into the wrapper: to each group member with a
                // matching id, or to the single lot.
                if (lotWrapper.isGroup()) {
                    for (int j = 0; j < lotWrapper.getLots().size(); j++) {
                        AuctionLotSummaryEntry entry = lotEntries.get(i);
                        if (Utils.equals(entry.getId(), lotWrapper.getLots().get(j).getId())) {
                            lotWrapper.getLots().get(j).setStatus(entry.getStatus());
                            break;
                        }

                    }
                } else {
                    if (Utils.equals(lotEntries.get(i).getId(), lotWrapper.getLot().getId())) {
                        lotWrapper.getLot().setStatus(lotEntries.get(i).getStatus());
                    }
                }

            }

            // Items are inserted at the page offset, so pages line up with absolute timeline
            // positions.
            paginationHelper.adapter.addItems(lotEntries, event.queryInfo.getPageStartOffset());

            // The scroll is posted on a fresh main-thread handler so it runs after this update.
            // cancelPendingCallbacks does not remove it, because that method only clears the
            // handler field.
            new Handler().post(new ScrollToLotRunnable(this, event));

            int pageSize = 20;
            int stepToEven = currentLotIndex % 2 == 0 ? 2 : 1; // next even position after the current lot
            int nextEvenPosition = currentLotIndex + stepToEven;
            int pageStartOffset = event.queryInfo.getPageStartOffset();
            int mod = nextEvenPosition % pageSize;
            // The next page is preloaded when the live lot sits in the last two slots of a 20-lot
            // block. Index 18 steps by 2 to 20 and index 19 steps by 1 to 20, both multiples of
            // 20; with offset 0, page (0+20)/20 = 1 is then loaded at offset 20. Index 17 only
            // reaches 18, so nothing loads.
            boolean hasNextPage = mod == 0 && pageStartOffset < currentLotIndex;

            if (hasNextPage) {
                int pageNumber = (pageStartOffset + pageSize) / pageSize;
                loadLotPage(pageNumber, pageSize, pageSize);
            }

            // lotsLoaded becomes true only here, after which lot messages look up the live lot in
            // the adapter.
            showLotReview();
            lotsLoaded = true;
        }
    }

    @Override
    public void userLoggedIn() {
        presenter.onUserLoggedIn();
    }

    public void onEventMainThread(LiveSales.JoinRoomResponseEvent event) {
        // A new join response replaces the stored response and the auction. The service is stopped
        // and then started again so it runs with the new data.
        joinRoomResponse = event.getJoinRoomResponse();
        auction = event.getAuction();
        Intent serverIntent = new Intent(this, LiveAuctionService.class);
        stopService(serverIntent);
        startLiveService();
    }

    @Override
    public void onMessage(StartSelectingLotsMessage message) {
        // The winner gets the lot selection screen over the whole content view, with a back-stack
        // entry. Other bidders see a selection-in-progress state.
        if (message.isWinner()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = SelectLotsFragment.create(lotWrapper, message);

            transaction.add(android.R.id.content, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            presenter.onSelectionInProgress();
        }
    }

    @Override
    public final void openLotSelectionConfirmed(LotWrapper wrapper, StartSelectingLotsMessage startSelectingLotsMessage, SelectingLotsFinishedMessage selectingLotsFinishedMessage) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        // The confirm fragment receives the activity's current lotWrapper and both messages under
        // these argument keys.
        bundle.putParcelable("arg_lot_wrapper", lotWrapper);
        bundle.putParcelable("arg_start_selecting_lots_message", startSelectingLotsMessage);
        bundle.putParcelable("arg_selecting_lots_finished_message", selectingLotsFinishedMessage);
        Fragment fragment = new SelectionConfirmFragment();
        fragment.setArguments(bundle);

        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
