/*
 * Shows the full details of one auction lot and keeps them current while the screen is visible.
 * The detail URL is the key for everything: loadPage asks the lot controller to load it, the
 * answer arrives as a LotDetailsResponseEvent whose URL must match, and applyLotDetails stores the
 * lot, rebuilds the bid views and calls bindLotDetails, which fills every section of the layout.
 * While started, the fragment listens on three event buses, so real-time timed-auction messages
 * can patch fields of the held lot and then rebind it or trigger a reload. Shared state lives in
 * the public fields (the loaded lot, its summary, the URL and several flags), and the host
 * activity hears of changes through the optional listener. Lifecycle order matters: onCreateView
 * reads the arguments, onActivityCreated rebuilds the URL with fieldsets on first creation,
 * onResume starts the load, and onStart and onStop register and unregister the buses.
 */
package app.auction.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.strings.AppStringUtils;
import app.auction.ui.lot.comments.CommentActionListener;
import app.auction.ui.lot.comments.CommentEntry;
import app.auction.ui.lot.comments.CommentsClickHandler;
import app.auction.ui.controller.ArtistsController;
import app.auction.ui.controller.LotController;
import app.auction.ui.jobs.remote.artist.WatchArtistJob;
import app.auction.ui.jobs.remote.lot.LoadCommentsJob;
import app.auction.ui.jobs.remote.lot.WatchLotJob;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotItemReviewFragment.LotItemReviewListener;
import com.fentazo.auctions.YoutubeFragment;
import com.fentazo.auctions.adapter.comments.CommentsAdapter;
import com.fentazo.auctions.automation.BrandedString;
import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;
import com.fentazo.auctions.controller.UserController;
import com.fentazo.auctions.databinding.FragmentItemReviewBinding;
import com.fentazo.auctions.databinding.FragmentItemReviewPremiumBinding;
import com.fentazo.auctions.event.GetDocumentUrlErrorEvent;
import com.fentazo.auctions.event.GetDocumentUrlSuccessEvent;
import com.fentazo.auctions.event.LotCommentsErrorEvent;
import com.fentazo.auctions.event.LotCommentsResponseEvent;
import com.fentazo.auctions.event.LotDetailsErrorEvent;
import com.fentazo.auctions.event.LotDetailsResponseEvent;
import com.fentazo.auctions.event.SubmitBidErrorEvent;
import com.fentazo.auctions.event.SubmitBidSuccessEvent;
import com.fentazo.auctions.event.UserProfileRefreshedEvent;
import com.fentazo.auctions.event.WatchArtistFailedEvent;
import com.fentazo.auctions.event.WatchArtistSuccessEvent;
import com.fentazo.auctions.event.WatchItemFailedEvent;
import com.fentazo.auctions.event.WatchItemSuccessEvent;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.api.timed.TimedAuctionEvent;
import com.fentazo.auctions.svc.node.ArtistSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionGroupLotsItem;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.CategorySummaryEntry;
import com.fentazo.auctions.svc.node.CurrencyValue;
import com.fentazo.auctions.svc.node.DocumentEntry;
import com.fentazo.auctions.svc.node.Fieldset;
import com.fentazo.auctions.svc.node.ItemEntry;
import com.fentazo.auctions.svc.node.LotImageRecord;
import com.fentazo.auctions.svc.node.LotTimerUpdateAuctionItems;
import com.fentazo.auctions.svc.node.RTAuctionLotEnd;
import com.fentazo.auctions.svc.node.RTAuctionParticularLotExtendedEndTime;
import com.fentazo.auctions.svc.node.RTTimedBid;
import com.fentazo.auctions.svc.node.RegistrationEntry;
import com.fentazo.auctions.svc.node.TimedAuctionBidEntry;
import com.fentazo.auctions.svc.node.YoutubeVideoEntry;
import com.fentazo.auctions.ui.CommentActivity;
import com.fentazo.auctions.ui.DocumentActivity;
import com.fentazo.auctions.ui.ItemReviewSinglePaneActivity;
import com.fentazo.auctions.ui.SpincarWebViewActivity;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;
import com.fentazo.auctions.ui.widget.DocumentView;
import com.fentazo.auctions.ui.widget.NetworkImageView;
import com.fentazo.auctions.util.AbsenteeBidViewHelper;
import com.fentazo.auctions.util.AnalyticsUtils;
import com.fentazo.auctions.util.AuctionMessagesUtils;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.util.CurrencyUtils;
import com.fentazo.auctions.util.DateUtils;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.EmailUtil;
import com.fentazo.auctions.util.ImageLoaderWrapper;
import com.fentazo.auctions.util.LogUtil;
import com.fentazo.auctions.util.LotStatusViewHelper;
import com.fentazo.auctions.util.PercentageUtils;
import com.fentazo.auctions.util.PhoneUtil;
import com.fentazo.auctions.util.ShareUtils;
import com.fentazo.auctions.util.TextViewUtils;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the single click listener for every button it wires up, dispatching on view id in
 * onClick, and as the callback target of the absentee and proxy bid views.
 */
public class ItemReviewDetailsFragment extends LotItemReviewFragment implements View.OnClickListener, AbsenteeBidView.Callbacks {

    public static final int INITIAL_POSITION = 0;

    /**
     * Starts true and is overwritten from the arguments (only when a lot summary is passed), from
     * setLotSummary and from each loaded lot's auction; it picks the analytics screen name, hides
     * the sharing views in onCreateView and feeds the offer-button rule.
     */
    public boolean isUpcoming = true;
    /**
     * Mirrors lot.isActive() for the summary or the loaded lot; bindOfferButton uses it together
     * with isUpcoming.
     */
    public boolean isActive = false;
    /**
     * Set from the arguments and saved state; when true the fragment ignores the place-bid button
     * and hides the watch menu, contact buttons, comments and toolbar title changes, and it shows
     * the bidding-room footer.
     */
    public boolean isEmbedded;
    /**
     * Set by the lot-end and auction-end messages; bindLotDetails hides jump-bid while it is set
     * and, once images are bound, consumes it as a one-shot flag that stops that bind early.
     */
    public boolean auctionEnded = false;
    /**
     * Compact mode takes the lot straight from the arguments in onResume instead of loading it,
     * and hides the title, lot number, estimate and starting price.
     */
    public boolean isCompactView;
    public TextView footerText;

    /**
     * Stays null until onPrepareOptionsMenu finds the refresh item, so updateRefreshMenuItem does
     * nothing before the menu exists.
     */
    public MenuItem refreshMenuItem;

    public View contentRoot;
    public ProgressBar loader;
    /**
     * Both bid views are looked up afresh by setupAbsenteeBid and setupProxyBid each time a lot is
     * applied; updateBidViews decides which one gets this fragment as listener.
     */
    public AbsenteeBidView absenteeBidView;
    public AbsenteeBidView proxyBidView;
    /** A bid from this screen's own bid field waits for its result; the placement screen shows its own. */
    public boolean ownBidPending;
    /**
     * Optimistic artist-follow state: read from the arguments, set from the primary artist on each
     * load, flipped by toggleArtistWatch before the request returns and overwritten by the success
     * event.
     */
    public boolean isArtistWatched;
    /**
     * Recreated from the auction in every bindPricing call, which then uses it to write the status
     * or estimate text.
     */
    public LotStatusViewHelper statusHelper;

    public CardView view360Card;
    public LinearLayout jumpTheBidLayout;
    public Button jumpBidButton;
    public ImageView jumpInfoImage;
    public ViewPager imagePager;
    /**
     * Kept between binds so bindImages can reuse it when the lot's image array is the same object,
     * and so bindLotDetails can tell that images were already shown.
     */
    public ImagePagerAdapter imageAdapter;
    public ConstraintLayout commentsLayout;

    /**
     * The host activity when it implements the listener interface, set in onAttach and cleared in
     * onDetach; every use checks it for null, so a host without the interface simply gets no
     * callbacks.
     */
    public LotItemReviewListener listener;
    /**
     * Identifies which lot this screen shows: loads use it and detail responses with another URL
     * are dropped. It is saved in onSaveInstanceState after onActivityCreated has added the
     * fieldsets.
     */
    public String detailUrl;
    /**
     * Full lot record; null until the first detail response, a LotWrapper event or, in compact
     * mode, the arguments. Real-time handlers patch it in place, and most handlers return early
     * while it is null.
     */
    public AuctionLotDetailEntry lot;
    /**
     * Summary handed in through the arguments or setLotSummary; null when the screen was opened
     * with only a detail URL. It is preferred over lot for auction matching and, in getLotDetail,
     * supplies live values that overwrite those in lot.
     */
    public AuctionLotSummaryEntry lotSummary;
    /**
     * One-shot request from setLotSummary to show the outbid dialog after the next applied lot;
     * applyLotDetails clears it on every path.
     */
    public boolean showOutbidDialog;

    /**
     * Latest comment page from LotCommentsResponseEvent; commentsCount is the server's total,
     * which can exceed the list size and is passed to the show-all screen.
     */
    public ArrayList<CommentEntry> comments;
    public int commentsCount;

    // Handles the clicks inside the comments card.
    public final CommentsClickHandler commentsHandler = new CommentsClickHandler();
    // Opens the comment screen in the mode matching the requested comment action.
    public final CommentActionListener commentListener = new CommentActionListener() {
        // The show-all mode receives the full lot and the total count from the last comments
        // response, which is zero until one has arrived.
        @Override
        public void onShowAllComments() {
            Intent intentCA = new Intent(getContext(), CommentActivity.class);
            intentCA.putExtra("key_comment_mode", CommentActivity.Mode.SHOW_ALL);
            intentCA.putExtra("key_comments_count", commentsCount);
            intentCA.putExtra("key_comment_lot", lot);
            startActivity(intentCA);
        }

        // Edit mode passes lotSummary rather than the full lot under the same extra key, so it
        // carries null when the screen was opened by URL only.
        @Override
        public void onEditComment(CommentEntry comment) {
            Intent intentCA = new Intent(getContext(), CommentActivity.class);
            intentCA.putExtra("key_comment_mode", CommentActivity.Mode.EDIT);
            intentCA.putExtra("key_comment", comment);
            intentCA.putExtra("key_comment_lot", lotSummary);
            startActivity(intentCA);
        }

        // Only registered users reach the write screen; others get a dialog whose login button is
        // handled by CommentLoginClickListener with this fragment.
        @Override
        public void onWriteComment() {
            if (AuthController.getInstance().isRegistered()) {
                Intent intentCA = new Intent(getContext(), CommentActivity.class);
                intentCA.putExtra("key_comment_mode", CommentActivity.Mode.WRITE);
                intentCA.putExtra("key_comment_lot", lot);
                startActivity(intentCA);
            } else {
                String message = getActivity().getResources().getString(R.string.comments_login_required);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.write_a_comment)
                        .setMessage(message)
                        .setPositiveButton(R.string.btnLogin, new CommentLoginClickListener(ItemReviewDetailsFragment.this))
                        .setNeutralButton(R.string.btnCancel, null)
                        .show();
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAnalyticsScreenName() {
        // Upcoming lots report one screen name and all others, active ones included, the past-lot
        // name, since only isUpcoming is tested.
        return isUpcoming ? "AuctionLotDetailsScreen" : "PastAuctionLotDetailsScreen";
    }

    public void onEventMainThread(TimedAuctionEvent.AuctionLotEnd event) {
        // End messages for other lots in the auction, or before the lot has loaded, are ignored.
        if (lot != null && Utils.equals(event.rtAuctionLotEnd.getRowId(), lot.getId())) {
            // Set before applyLotDetails so the rebind it triggers keeps the current images and
            // pager position and stops after the buy-now section.
            auctionEnded = true;
            RTAuctionLotEnd data = event.rtAuctionLotEnd;

            // The end message carries the final status, winning bid, sold price, end time and
            // premium; they are copied into the held lot so the rebind shows the result without a
            // reload.
            lot.setStatus(data.getStatus());
            lot.setWinning_bid_id(data.getWinningBidId());
            lot.setTimedAuctionBid(data.getWinningBid());
            lot.setSoldPrice(data.getSoldPrice());
            lot.setExtendedEndTime(data.getExtendedEndTime());
            lot.setBuyersPremiumAmount(data.getBuyersPremiumAmount());

            applyLotDetails();
        }
    }

    /**
     * Synchronized on the fragment; timer updates inside the message are applied before the lot
     * filter, so a bid on another lot that extends this lot's end time is still picked up.
     */
    public final synchronized void onEventMainThread(TimedAuctionEvent.Bid event) {
        if (lot == null) {
            return;
        }

        RTTimedBid data = event.rtTimedBid;

        applyTimerUpdates(data);

        if (!Utils.equals(lot.getId(), AuctionMessagesUtils.getAuctionLotId(data))) {
            // This is a bid update for a different lot in the auction
            return;
        }

        // Only the bid, end time, bid count and reserve flag are copied; an empty extended end
        // time keeps the one already held.
        AuctionLotSummaryEntry updatedLot = data.getAuctionLot();
        lot.setTimedAuctionBid(data.getBid());

        String extendedEndTime = updatedLot.getExtendedEndTimeString();
        if (!TextUtils.isEmpty(extendedEndTime)) {
            lot.setExtendedEndTime(extendedEndTime);
        }

        lot.setLiveBidTimedCount(updatedLot.getLiveBidTimedCount());
        lot.setReserveMet(updatedLot.isReserveMet());

        // The host hears of the change before the rebind; bindLotDetails is called directly, so
        // the bid views are not set up again and no outbid dialog is considered.
        if (listener != null) {
            listener.onLotDetailResponse(lot);
        }

        bindLotDetails(lot);
    }

    /**
     * Unlike the bid message, no timer list is read and the extended end time is copied even when
     * empty; the count and reserve flag come from the lot nested inside the bid.
     */
    public final void onEventMainThread(TimedAuctionEvent.Outbid event) {
        if (lot == null) {
            return;
        }

        RTTimedBid data = event.rtOutbid;

        if (!Utils.equals(lot.getId(), data.getAuctionLot().getId())) {
            return;
        }

        lot.setTimedAuctionBid(data.getBid());
        lot.setExtendedEndTime(data.getAuctionLot().getExtendedEndTimeString());
        lot.setLiveBidTimedCount(data.getBid().getAuctionLot().getLiveBidTimedCount());
        lot.setReserveMet(data.getBid().getAuctionLot().isReserveMet());

        if (listener != null) {
            listener.onLotDetailResponse(lot);
        }

        bindLotDetails(lot);
    }

    /**
     * Requires a loaded lot and a non-null timer list. The first timer entry with this lot's id
     * sets its end time; afterwards an auction-wide extended end time, when present, overrides it
     * for an active lot. Example: entries for lots A, B and C with this lot as B give B's time,
     * and an auction summary with its own time then replaces it if lot.isActive(). The listener is
     * told whenever the list is non-empty, even without a match.
     */
    public final void applyTimerUpdates(RTTimedBid rtTimedBid) {
        List<LotTimerUpdateAuctionItems> lotTimerUpdates = rtTimedBid.getLotTimerUpdateAuctionItems();

        final int count = lotTimerUpdates.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LotTimerUpdateAuctionItems timerUpdate = lotTimerUpdates.get(i);

                if (!Utils.equals(lot.getId(), timerUpdate.getId())) {
                    continue;
                }

                lot.setExtendedEndTime(timerUpdate.getExtendedEndTime());
                break;
            }

            if (listener != null) {
                listener.onLotDetailResponse(lot);
            }
        }

        AuctionSummaryEntry auction = rtTimedBid.getAuctionSummaryEntry();
        if (auction != null && !TextUtils.isEmpty(auction.getExtendedEndTimeString())) {
            if (lot.isActive()) {
                lot.setExtendedEndTime(auction.getExtendedEndTimeString());

                if (listener != null) {
                    listener.onLotDetailResponse(lot);
                }
            }
        }
    }

    /**
     * Group end messages list several lots; only the entry with this lot's id is applied, and the
     * search stops at the first match.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionLotGroupEndMessage event) {

        Timber.d("Event: " + event);

        List<AuctionGroupLotsItem> data = event.rtAuctionLotGroupEndMessage.getAuctionLots();

        // An empty list or an unloaded lot ends the handler, which also keeps the loop below from
        // reading a null lot.
        if (lot == null || data.size() <= 0) {
            return;
        }

        for (AuctionGroupLotsItem auctionGroupLotsData : data) {
            if (Utils.equals(auctionGroupLotsData.getId(), lot.getId())) {
                // Same one-shot flag as the single-lot end message, so applyLotDetails keeps the
                // current images.
                auctionEnded = true;
                lot.setSoldPrice(auctionGroupLotsData.getSoldPrice());
                lot.setWinning_bid_id(auctionGroupLotsData.getWinningBidId());
                lot.setTimedAuctionBid(auctionGroupLotsData.getTimedAuctionBidEntry());
                lot.setStatus(auctionGroupLotsData.getStatus());
                lot.setExtendedEndTime(auctionGroupLotsData.getExtendedEndTime());
                applyLotDetails();
                return;
            }
        }
    }


    public final void onEventMainThread(TimedAuctionEvent.AuctionEnd event) {
        // Only messages for this lot's auction cause a reload. The check reads the summary, or the
        // loaded lot when the fragment was opened with a detail URL only.
        AuctionLotSummaryEntry shown = lotSummary != null ? lotSummary : lot;
        if (shown == null || !AuctionMessagesUtils.isMessageForAuction(event, shown.getAuction())) {
            return;
        }
        // The message carries no lot fields, so the lot is fetched again; the flag makes the bind
        // that follows the reload keep the images already shown.
        auctionEnded = true;
        reloadLot();
    }

    /**
     * A group end-time extension also reloads, but without setting auctionEnded, so the reload's
     * bind runs through to the images and the rest of the layout.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionLotGroupExtendedEndTime event) {
        AuctionLotSummaryEntry shown = lotSummary != null ? lotSummary : lot;
        if (shown == null || !AuctionMessagesUtils.isMessageForAuction(event, shown.getAuction())) {
            return;
        }
        reloadLot();
    }

    /**
     * Updates only the held end time and, for a timed auction in the single-pane host, pushes a
     * new countdown; nothing is rebound.
     */
    public final void onEventMainThread(TimedAuctionEvent.AuctionParticularLotExtendedEndTime event) {
        if (event.rtAuctionParticularLotExtendedEndTime != null && lot != null) {

            // Only ItemReviewSinglePaneActivity shows the countdown; other hosts get none.
            ItemReviewSinglePaneActivity singlePaneActivity = getBaseActivity() instanceof ItemReviewSinglePaneActivity
                    ? (ItemReviewSinglePaneActivity) getBaseActivity() : null;
            final List<RTAuctionParticularLotExtendedEndTime.AuctionLot>
                    lots = event.rtAuctionParticularLotExtendedEndTime.getAuctionLots();

            for (RTAuctionParticularLotExtendedEndTime.AuctionLot auctionLot : lots) {
                if (Utils.equals(lot.getId(), auctionLot.getRowId())) {
                    lot.setExtendedEndTime(auctionLot.getExtendedEndTime());
                    break;
                }
            }
            if (singlePaneActivity != null && lot.getAuction().isTimedAuction()) {
                // The extended countdown is used while the lot has an extension, is in progress
                // and still has time left; otherwise the auction-level remaining time is shown.
                if (lot.hasExtendedTime() && lot.isAuctionLotInProgress() && lot.getTimeLeftInMillis() > 0) {
                    singlePaneActivity.updateTimeLeft(lot.getExtendedTimeLeftInMillis());
                } else {
                    singlePaneActivity.updateTimeLeft(lot.getAuctionTimeLeftInMillis());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over the arguments, so after a restore the URL saved in
        // onSaveInstanceState is used unchanged.
        Bundle args = savedInstanceState;
        if (savedInstanceState == null) {
            args = getArguments();
        }
        if (args != null) {
            detailUrl = args.getString(LotItemReviewFragment.ARG_DETAIL_URL);
        }

        // Fieldsets from the build rules are added only on first creation; a restored URL was
        // already built with them.
        if (detailUrl != null && savedInstanceState == null) {
            AuctionsApiUrlParamBuilder paramBuilder = new AuctionsApiUrlParamBuilder(detailUrl);

            Fieldset[] fieldsets = DefaultBuildRules.getInstance().getItemReviewFieldsets();

            if (fieldsets != null) {
                paramBuilder.setFieldset(Arrays.asList(fieldsets));
            }

            detailUrl = paramBuilder.build();

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the premium or the standard data-bound layout by build rule; both get the same
        // color and configuration managers.
        ColorManager colorManager = brandingController.getColorManager();
        ConfigurationManager configurationManager = brandingController.getConfigurationManager();

        final View rootView;

        if (DefaultBuildRules.getInstance().hasPremiumLayout()) {

            FragmentItemReviewPremiumBinding fragmentItemReviewPremiumBinding =
                    DataBindingUtil.inflate(inflater, R.layout.fragment_item_review_premium, container, false);
            fragmentItemReviewPremiumBinding.setColorManager(colorManager);
            fragmentItemReviewPremiumBinding.setConfigurationManager(configurationManager);
            rootView = fragmentItemReviewPremiumBinding.getRoot();
        } else {
            FragmentItemReviewBinding fragmentItemReviewBinding =
                    DataBindingUtil.inflate(inflater, R.layout.fragment_item_review, container, false);
            fragmentItemReviewBinding.setColorManager(colorManager);
            fragmentItemReviewBinding.setConfigurationManager(configurationManager);
            rootView = fragmentItemReviewBinding.getRoot();
        }


        // Same source rule as onActivityCreated: saved state if present, otherwise the arguments.
        Bundle args = savedInstanceState;
        if (savedInstanceState == null) {
            args = getArguments();
        }
        if (args != null) {
            lotSummary = args.getParcelable(LotItemReviewFragment.ARG_LOT);
            // isUpcoming and isActive are taken only when a summary is present; a URL-only start
            // keeps the defaults until the lot loads.
            if (lotSummary != null) {
                isActive = lotSummary.isActive();
                isUpcoming = args.getBoolean(LotItemReviewFragment.ARG_IS_UPCOMING);
            }
            isArtistWatched = args.getBoolean(LotItemReviewFragment.ARG_IS_ARTIST_WATCHED);
            isEmbedded = args.getBoolean(LotItemReviewFragment.ARG_IS_EMBEDDED, false);
            isCompactView = args.getBoolean(LotItemReviewFragment.ARG_IS_COMPACT_VIEW);
        }

        contentRoot = rootView.findViewById(R.id.root);

        loader = (ProgressBar) rootView.findViewById(R.id.loader);
        // Only a standalone, non-premium screen sets the toolbar title here, and not in swipeable
        // lot-details mode.
        if (!isEmbedded && !DefaultBuildRules.getInstance().hasPremiumLayout()) {
            Toolbar supportActionBar = getSupportActionBar();
            if (!DefaultBuildRules.getInstance().isFeatureLotDetailsSwipeable()) {
                supportActionBar.setTitle(BrandingController.transformToHybridText(
                        getString(R.string.activity_title_auction_lot_review)));
            }
        }

        imagePager = (ViewPager) rootView.findViewById(R.id.viewPager);
        imagePager.setOnPageChangeListener(new ImagePageChangeListener(this));

        // The share, email, network and read-more views are optional in the layouts, so each is
        // wired only when present.
        View buttonShare = rootView.findViewById(R.id.btnShare);
        if (buttonShare != null) {
            buttonShare.setOnClickListener(this);
        }

        View buttonEmailShare = rootView.findViewById(R.id.btnShareViaEmail);
        if (buttonEmailShare != null) {
            buttonEmailShare.setOnClickListener(this);
        }

        View buttonPlusShare = rootView.findViewById(R.id.btnShareViaGooglePlus);
        if (buttonPlusShare != null) {
            buttonPlusShare.setOnClickListener(this);
        }

        View buttonTwitterShare = rootView.findViewById(R.id.btnShareViaTwitter);
        if (buttonTwitterShare != null) {
            buttonTwitterShare.setOnClickListener(this);
        }

        /*
         * Hide the sharing options when the lot is not upcoming
         */

        View shareView = rootView.findViewById(R.id.lblShare);
        // Lots that are not upcoming hide the share label. The Facebook button is wired either
        // way.
        if (shareView != null && !isUpcoming) {
            shareView.setVisibility(View.GONE);
        }

        View buttonFacebookShare = rootView.findViewById(R.id.btnShareViaFacebook);
        if (buttonFacebookShare != null) {
            buttonFacebookShare.setOnClickListener(this);
        }

        View containerSharing = rootView.findViewById(R.id.containerSharing);
        if (containerSharing != null && !isUpcoming) {
            containerSharing.setVisibility(View.GONE);
        }

        View buttonDescription = rootView.findViewById(R.id.lblReadMore);
        if (buttonDescription != null) {
            buttonDescription.setOnClickListener(this);
        }



        TextView lblCommodityType = (TextView) rootView.findViewById(R.id.lblCommodityType);

        // The commodity label is shown only for a summary with a non-empty commodity type and is
        // skipped under one brand rule.
        if (lotSummary != null && !DefaultBuildRules.getInstance().isPhillipsBrand()) {

            String commodityType = lotSummary.getCommodityType();

            if (lblCommodityType != null && !TextUtils.isEmpty(commodityType)) {
                Utils.setCommodityTypeString(getContext(), commodityType, lblCommodityType);
                lblCommodityType.setVisibility(View.VISIBLE);
            }
        }

        setupAbsenteeBid();
        setupProxyBid();

        // Content stays invisible until the first bind calls fadeInRoot.
        contentRoot.setVisibility(View.INVISIBLE);

        // Must run after imagePager is found, since it animates the pager's parent.
        setupLayoutTransition();

        bindOfferButton(rootView);
        bindFeedbackButtons(rootView);

        // The footer is filled only for an embedded screen; see bindFooterText.
        footerText = rootView.findViewById(R.id.biddingRoomFooterText);
        bindFooterText();


        commentsLayout = rootView.findViewById(R.id.layoutComments);
        bindComments(commentsLayout);

        // load the highlight message
        if (lotSummary != null) {
            // Highlight text comes from the summary; the label is hidden when the text is empty
            // and left alone when the layout has no such label.
            final TextView tvHighlightLotMessage = rootView.findViewById(R.id.lblHighlightHeader);

            final String itemHighlightMessage = lotSummary.getHighlightHeader();
            final boolean empty = TextUtils.isEmpty(itemHighlightMessage);

            if (tvHighlightLotMessage != null) {
                if (!empty) {
                    tvHighlightLotMessage.setVisibility(View.VISIBLE);
                    tvHighlightLotMessage.setText(itemHighlightMessage);
                } else {
                    tvHighlightLotMessage.setVisibility(View.GONE);
                }
            }
        }

        updateRefreshMenuItem();

        // With compact view and isEnabledSpincar on, the lot number header is hidden.
        if (isCompactView && DefaultBuildRules.getInstance().isEnabledSpincar()) {
            View rl_lot_number_header = rootView.findViewById(R.id.rl_lot_number_header);
            if (rl_lot_number_header != null) {
                rl_lot_number_header.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A screen opened without a summary starts loading from the URL argument right away; this
        // runs before onActivityCreated, which then replaces detailUrl by the fieldset version
        // that onResume loads.
        super.onViewCreated(view, savedInstanceState);

        if (lotSummary == null) {
            Bundle args = savedInstanceState;
            if (savedInstanceState == null) {
                args = getArguments();
            }
            String url = args.getString(LotItemReviewFragment.ARG_DETAIL_URL);
            if (url != null && !url.trim().equals("")) {
                resetDetailUrl(url);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        // The listener is set only when the host activity implements the interface.
        super.onAttach(activity);
        if (activity instanceof LotItemReviewListener) {
            this.listener = (LotItemReviewListener) activity;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the built URL, the flags and the summary under the same keys that
        // onActivityCreated, onCreateView and onViewCreated read, so a restore needs no arguments.
        outState.putString(LotItemReviewFragment.ARG_DETAIL_URL, detailUrl);
        outState.putBoolean(LotItemReviewFragment.ARG_IS_UPCOMING, isUpcoming);
        outState.putBoolean(LotItemReviewFragment.ARG_IS_ARTIST_WATCHED, isArtistWatched);
        outState.putBoolean(LotItemReviewFragment.ARG_IS_EMBEDDED, isEmbedded);
        outState.putBoolean(LotItemReviewFragment.ARG_IS_COMPACT_VIEW, isCompactView);

        if (lotSummary != null) {
            outState.putParcelable(LotItemReviewFragment.ARG_LOT, lotSummary);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // The onEventMainThread handlers receive events only between onStart and onStop, from the
        // live sales bus, the timed-auction socket bus and the default bus.
        super.onStart();
        BaseApplication.get(getActivity()).getLiveSalesEventBus().register(this);
        BaseApplication.get(getActivity()).getTimedAuctionSocketEventBus().register(this);
        EventBus.getDefault().register(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        BaseApplication.get(getActivity()).getLiveSalesEventBus().unregister(this);
        BaseApplication.get(getActivity()).getTimedAuctionSocketEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismissed() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaceBidButtonClick() {
        // Embedded screens ignore this button; otherwise the host opens bidding through placeBid.
        if (isEmbedded) {
            return;
        }
        placeBid(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProxyBidButtonClick() {
        if (listener != null) {
            listener.onPlaceProxyBidClick(lot, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAddToGroupButtonClick() {
        // A bid that already belongs to a group opens the group details; any other case goes to
        // placeBid with true.
        final BidEntry bidEntry = lot.getBidEntry();
        if (bidEntry != null && !TextUtils.isEmpty(bidEntry.getGroupId())) {
            if (listener != null) {
                listener.onShowGroupDetailsClick(lot);
            }
        } else {
            placeBid(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEditButtonClick(boolean isProxy) {
        // Proxy edits go to the host's proxy screen; ordinary edits reuse the place-bid path.
        if (isProxy) {
            if (listener != null) {
                listener.onPlaceProxyBidClick(lot, false);
            }
        } else {
            placeBid(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // One handler for every view that has this fragment as click listener, chosen by view id.
        switch (v.getId()) {
            case R.id.lblReadMore:
            case R.id.lblDescription: {
                if (listener != null) {
                    listener.onDescriptionClick(v, lot);
                }
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ButtonClick",
                        "ViewFullDescription",
                        null);
                break;
            }
            case R.id.imgThumbnail: {
                // The tag is the page index set in instantiateItem; the host is told only once the
                // thumbnail has a drawable.
                Integer position = (Integer) v.getTag();
                ImageView imgThumbnail = (ImageView) v;
                if (listener != null && imgThumbnail.getDrawable() != null) {
                    listener.onItemThumbnailClick(lot.getImages(), imgThumbnail, position);
                }

                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ButtonClick",
                        "ViewImageFullscreen",
                        null);
                break;
            }
            case R.id.view_item_jump_bid_button: {
                if (listener != null) {
                    listener.onJumpTheBidClick(lot, false);
                }
                break;
            }
            case R.id.btnFeedbackMail: {
                // The subject is the formatted auction code, when the auction has one, followed by
                // the formatted contact subject with lot number and title, sent to the client
                // address from the build rules.
                String auctionCode = "";
                if (!TextUtils.isEmpty(lot.getAuction().getAuctionCode())) {
                    auctionCode = AppStringUtils.newBuilder("")
                            .append(String.format(getString(R.string.auction_code), lot.getAuction().getAuctionCode())).toString();
                }

                String subjectString = AppStringUtils.newBuilder(auctionCode)
                        .append(BrandingController.transformToHybridText(String.format(getString(R.string.contact_us_email_subject_format)
                                , lot.getLotNumber(), lot.getTitle()))).toString();
                EmailUtil.sendEmail(getActivity(),
                        DefaultBuildRules.getInstance().getClientEmail(),
                        subjectString,
                        "",
                        getString(R.string.send_email_title));
                break;
            }
            case R.id.btnOffer: {
                EmailUtil.sendEmail(getActivity(),
                        DefaultBuildRules.getInstance().getClientEmail(),
                        lot.getTitle(),
                        "",
                        getString(R.string.make_an_offer_chooser_header));
                break;
            }
            case R.id.btnFeedbackCall: {
                PhoneUtil.callPhone(getActivity(),
                        DefaultBuildRules.getInstance().getClientPhoneNumber(),
                        getString(R.string.call));
                break;
            }

            case R.id.imgInfoJumpTheBid: {
                // The tooltip builder's fields are filled directly and marked completed by hand
                // before it is shown above the info icon; overlay stays on only when it was on and
                // the gravity is not centered.
                Tooltip.Builder tooltipBuilder = new Tooltip.Builder();
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.view = jumpInfoImage;
                tooltipBuilder.gravity = Tooltip.Gravity.TOP;
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.closePolicy = 4;
                tooltipBuilder.showDuration = 0L;
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.text = getString(R.string.txt_jump_the_bid_info);
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.defStyleAttr = 0;
                tooltipBuilder.defStyleRes = R.style.ToolTipStyle;
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.maxWidth = 900;
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.throwIfCompleted();
                tooltipBuilder.completed = true;
                tooltipBuilder.overlay = tooltipBuilder.overlay && tooltipBuilder.gravity != Tooltip.Gravity.CENTER;
                new Tooltip.TooltipViewImpl(getBaseActivity(), tooltipBuilder).show();
                break;
            }

            case R.id.btnWatchArtist: {
                toggleArtistWatch();
                break;
            }
            case R.id.btnOpen: {
                // Three outcomes: an unregistered user gets a login dialog; a registered user with
                // an NDA URL whose lot id is not yet a key in the PREFS_NDA_DATA preferences gets
                // the agree dialog; everyone else opens the document screen with the lot.
                String documentUrl = lot.getNda();
                boolean isLoggedInUser = AuthController.getInstance().isRegistered();
                if (!isLoggedInUser) {
                    /*
                     * Just displays a dialog to warn the user that they must be
                     * logged in to view the document
                     */
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.error_title_unknown)
                            .setMessage(R.string.dialog_login_required_to_watch)
                            .setPositiveButton(R.string.btnLogin, new DocumentLoginClickListener(this))
                            .setNeutralButton(R.string.btnCancel, null);

                    builder.show();
                } else if (!TextUtils.isEmpty(documentUrl) && !BaseApplication.getAppInstance()
                        .getUserController().context.getSharedPreferences("PREFS_NDA_DATA", Context.MODE_PRIVATE).contains(lot.getId())) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.error_title_unknown)
                            .setMessage(R.string.do_you_agree_nda)
                            .setNeutralButton(R.string.btn_shownda, new ShowNdaClickListener(this))
                            .setPositiveButton(R.string.btnYes, new AgreeNdaClickListener(this))
                            .setNegativeButton(R.string.btnNo, null);

                    builder.show();
                } else {
                    Intent intent = new Intent(getActivity(), DocumentActivity.class);
                    intent.putExtra(DocumentActivity.EXTRA_LOT, lot);
                    startActivity(intent);
                }
                break;
            }
            case R.id.btnShare: {
                shareLot();
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ShareClick",
                        "ShareViaGeneric",
                        null);
                break;
            }
            // Each network button passes its own share type and the lot's auction to ShareUtils
            // and logs a matching analytics label; no image is attached, unlike the generic share.
            case R.id.btnShareViaTwitter: {
                ShareUtils.launchShare(getResources(), getActivity(), 2, lot.getAuction(), lot,
                        null);
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ShareClick",
                        "ShareViaTwitter",
                        null);
                break;
            }
            case R.id.btnShareViaEmail: {
                ShareUtils.launchShare(getResources(), getActivity(), ShareUtils.TYPE_EMAIL, lot.getAuction(), lot, null);
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ShareClick",
                        "ShareViaEmail",
                        null);
                break;
            }
            case R.id.btnShareViaGooglePlus: {
                ShareUtils.launchShare(getResources(), getActivity(), 3, lot.getAuction(), lot,
                        null);
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ShareClick",
                        "ShareViaGooglePlus",
                        null);
                break;
            }
            case R.id.btnShareViaFacebook: {
                ShareUtils.launchShare(getResources(), getActivity(), 4, lot.getAuction(), lot,
                        null);
                AnalyticsUtils.getInstance().trackEvent("UI",
                        "ShareClick",
                        "ShareViaFacebook",
                        null);
                break;
            }

            case R.id.cv_360_view: {
                // The 360 card opens a web view screen with the URL from getSpincarURL;
                // bindLotDetails shows the card only when that URL exists.
                Intent spincarIntent = new Intent(getContext(), SpincarWebViewActivity.class);
                spincarIntent.putExtra("spincar_url", lot.getSpincarURL());
                startActivity(spincarIntent);
                break;
            }
            case R.id.btn_buy_now:
                // The header bolds the price part: the span starts at the length of the
                // buy_now_price_string text, so with a 10-character prefix the characters from
                // index 10 to the end are bold. The confirm button is handled by
                // BuyNowClickListener.
                View customView = getLayoutInflater()
                        .inflate(R.layout.layout_buy_now_dialog, null);
                AppCompatTextView buyNowHeader = customView.findViewById(R.id.textBuyNowHeader);
                SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.buy_now_price,
                        CurrencyUtils.getValidatedSimpleCurrencyString(getContext(), lot.getMinimumAutoSellPrice())));
                span.setSpan(new StyleSpan(Typeface.BOLD), getString(R.string.buy_now_price_string).length(), span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyNowHeader.setText(span);
                new AlertDialog.Builder(requireContext())
                        .setView(customView)
                        .setPositiveButton(getString(R.string.buy_now), new BuyNowClickListener(this))
                        .setNeutralButton(R.string.btnCancel, null).show();

                break;
        }
    }


    /**
     * Shows refresh when the build rule asks for it or the summary is for a timed auction; does
     * nothing until both the menu item and a summary exist.
     */
    public void updateRefreshMenuItem() {
        if (refreshMenuItem == null || lotSummary == null) {
            return;
        }

        final boolean visible = DefaultBuildRules.getInstance().showRefreshMenuOnLotItemReview() ||
                lotSummary.isTimedAuction();
        refreshMenuItem.setVisible(visible);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is captured here for later updates; the watch item is shown by build
        // rule except on an embedded screen.
        super.onPrepareOptionsMenu(menu);

        refreshMenuItem = menu.findItem(R.id.menu_refresh);
        updateRefreshMenuItem();
        MenuItem watch = menu.findItem(R.id.menu_watch);

        if (watch != null) {
            watch.setVisible(DefaultBuildRules.getInstance().showWatchMenuOnLotItemReview() && !isEmbedded);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Every resume rebinds: compact view rereads the lot from the arguments, the rest reloads
        // from the URL. Comments load only if a lot is already held; on a first resume they load
        // later from applyLotDetails.
        super.onResume();

        if (isCompactView) {
            lot = getArguments().getParcelable(LotItemReviewFragment.ARG_LOT);
            bindLotDetails(lot);
        } else {
            loadPage(detailUrl);
        }
        updateBidViews();

        if (DefaultBuildRules.getInstance().isUsingComments() && !isEmbedded) {
            loadLotComments();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindLotDetails(AuctionLotDetailEntry lot) {
        // Needs the view and a lot. The same call repeats for every update, so each step both
        // shows and hides its views rather than assuming a fresh layout.
        View root = getView();
        if (root == null || lot == null) {
            return;
        }

        updateRefreshMenuItem();


        TextView lblTitle = (TextView) root.findViewById(R.id.lblTitle);

        // Title text is parsed from HTML; a null title keeps whatever the label held.
        if (isCompactView) {
            lblTitle.setVisibility(View.GONE);
        } else {
            String titleTxt = lot.getTitle();
            SpannableStringBuilder strTitle = new SpannableStringBuilder();
            if (titleTxt != null) {
                strTitle.append(titleTxt);
                lblTitle.setText(Utils.getStringFromHtml(strTitle.toString()));
            }
        }

        bindDescription(lot, root);
        final String lotLocation = lot.getLotLocation();
        // The location header text is run through the hybrid-text transform on each bind.
        if (!TextUtils.isEmpty(lotLocation)) {
            final TextView lblLotLocationHeader = root.findViewById(R.id.lblLotLocationHeader);
            final String headerText = lblLotLocationHeader.getText().toString();
            lblLotLocationHeader.setText(BrandingController.transformToHybridText(headerText));
            setLabeledText(root, R.id.lblLotLocationHeader, R.id.lblLotLocation, lotLocation);
        } else {
            setLabeledText(root, R.id.lblLotLocationHeader, R.id.lblLotLocation, "");
        }

        final TextView btnWatchArtist = root.findViewById(R.id.btnWatchArtist);
        setWatchButtonState(btnWatchArtist, isArtistWatched);

        bindArtist(lot, root);

        setLabeledText(root, R.id.lblPrinterHeader, R.id.lblPrinter, lot.getPrinter());
        setLabeledText(root, R.id.lblProvenanceHeader, R.id.lblProvenance, lot.getProvenance());
        // A zero or negative quantity counts as absent and hides the row.
        setLabeledText(root, R.id.lblQuantityHeader, R.id.lblQuantity,
                lot.getQuantity() > 0 ? String.valueOf(lot.getQuantity()) : null);
        setLabeledText(root, R.id.lblSizeHeader, R.id.lblSize, lot.getDimensions());
        setLabeledText(root, R.id.lblExhibitedHeader, R.id.lblExhibited, lot.getExhibited());
        setLabeledText(root, R.id.lblLiteratureHeader, R.id.lblLiterature, lot.getLiterature());

        final String conditionTxt = lot.getCondition();
        final View lblHeader = root.findViewById(R.id.lblConditionHeader);
        final TextView lblCondition = (TextView) root.findViewById(R.id.lblCondition);
        // Condition text keeps its links, which open through ConditionLinkOpener.
        if (!TextUtils.isEmpty(conditionTxt)) {
            if (lblHeader != null) {
                lblHeader.setVisibility(View.VISIBLE);
            }
            lblCondition.setVisibility(View.VISIBLE);

            TextViewUtils.setTextViewHTMLLinks(lblCondition, conditionTxt, new ConditionLinkOpener(this));
        } else {
            if (lblHeader != null) {
                lblHeader.setVisibility(View.GONE);
            }
            lblCondition.setVisibility(View.GONE);
        }

        setLabeledText(root, R.id.lblSignatureHeader, R.id.lblSignature, lot.getSignature());

        bindCategories(lot, root);
        bindPricing(lot);

        jumpInfoImage = root.findViewById(R.id.imgInfoJumpTheBid);
        jumpInfoImage.setOnClickListener(this);

        boolean isPercentageBidding = this.lot.getAuction().isPercentageBidding();

        jumpTheBidLayout = root.findViewById(R.id.llJumpTheBid);
        // True when the current timed bid amount is strictly below the user's own max bid, both
        // read as decimal strings in percentage or currency form. Example: current 100 and max 150
        // compare as -1, so it is true; at 150 and 150 it is false. A non-numeric string makes new
        // BigDecimal throw.
        boolean isInsufficientMaxBid =
                this.lot.getTimedAuctionBid() != null &&
                        this.lot.getTimedAuctionBid().getAmount(isPercentageBidding) != null &&
                        this.lot.getBidEntry() != null &&
                        this.lot.getBidEntry().getMaxBid(isPercentageBidding) != null &&
                        (new BigDecimal(this.lot.getTimedAuctionBid().getAmount(isPercentageBidding)).compareTo(
                                new BigDecimal(this.lot.getBidEntry().getMaxBid(isPercentageBidding))
                        )) < 0;
        // Jump-bid needs the user winning an active, in-progress lot with bidding on, in a started
        // timed auction, with the build rule on and no end message seen; both this and the max-bid
        // test must hold for the layout to show.
        boolean jumpBidAllowed =
                this.lot.isUserWinning() && this.lot.isBiddingEnabled() && this.lot.isActive()
                        && this.lot.isAuctionLotInProgress() && this.lot.getAuction().isStarted()
                        && this.lot.getAuction().isTimedAuction() &&
                        DefaultBuildRules.getInstance().allowJumpIncrementBidding()
                        && !auctionEnded;
        jumpTheBidLayout.setVisibility(
                jumpBidAllowed && isInsufficientMaxBid ? View.VISIBLE : View.GONE);

        jumpBidButton = root.findViewById(R.id.view_item_jump_bid_button);
        jumpBidButton.setOnClickListener(this);

        bindWatchArtist(root, lot);
        bindBuyNow(root, lot);

        // One-shot stop after an end message: when images are already bound, the flag is cleared
        // and the rest of the bind is skipped, leaving images, lot number, documents, videos,
        // errata, dates and reserve status as they were.
        if (auctionEnded && imageAdapter != null) {
            auctionEnded = false;
            return;
        }
        bindImages(root, lot.getImages());

        final TextView lblLotNumber = (TextView) root.findViewById(R.id.lblLotNumber);

        // A build rule hides the lot number when bidding is off for the lot.
        if (DefaultBuildRules.getInstance().hideLotNumberAndBidButtonsWhenBiddingIsDisabled() && !lot.isBiddingEnabled()) {
            lblLotNumber.setVisibility(View.GONE);
        } else {
            String lotIdentity = lot.getLotIdentity();
            if (lotIdentity != null) {
                String number = getString(R.string.lot_number, lotIdentity);
                final String lotText = BrandingController.transformToHybridText(number);
                // The final else pairs with the null check: a layout without a lot number label
                // shows it as the toolbar subtitle, while compact view hides the label.
                if (lblLotNumber != null)
                    if (isCompactView) {
                        lblLotNumber.setVisibility(View.GONE);
                    } else {
                        lblLotNumber.setText(lotText);
                    }
                else {
                    getSupportActionBar().setSubtitle(lotText);
                }
            }
        }

        final TextView lblMediumHeader = (TextView) root.findViewById(R.id.lblMediumHeader);
        final TextView lblMedium = (TextView) root.findViewById(R.id.lblMedium);
        String itemMedium = lot.getMedium();

        // Medium is HTML text; its header may be absent from the layout.
        if (itemMedium != null && !TextUtils.isEmpty(itemMedium)) {
            lblMedium.setVisibility(View.VISIBLE);
            lblMedium.setText(Utils.getStringFromHtml(itemMedium));

            if (lblMediumHeader != null)
                lblMediumHeader.setVisibility(View.VISIBLE);
        } else {
            lblMedium.setVisibility(View.GONE);
            if (lblMediumHeader != null)
                lblMediumHeader.setVisibility(View.GONE);
        }

        final View includeDocumentView = root.findViewById(R.id.includeDocumentView);
        final DocumentView documentView = (DocumentView) root.findViewById(R.id.documentView);
        final TextView btnOpen = root.findViewById(R.id.btnOpen);

        //  Show and hide documents repository
        ArrayList<DocumentEntry> repository = lot.getDocumentRepository();

        // Two modes: with the document repository feature and all three views present, the include
        // is shown for a non-null repository (except under a brand rule), the inline list is
        // hidden and the open button handles access; otherwise the inline document list shows the
        // repository directly with its own view-all and select listeners.
        if (btnOpen != null && includeDocumentView != null && documentView != null && DefaultBuildRules.getInstance().isFeatureDocumentRepository()) {
            includeDocumentView.setVisibility(repository != null && !DefaultBuildRules.getInstance().isPhillipsBrand() ? View.VISIBLE : View.GONE);
            documentView.setVisibility(View.GONE);
            btnOpen.setOnClickListener(this);
        } else {
            if (includeDocumentView != null)
                includeDocumentView.setVisibility(View.GONE);

            if (documentView != null) {
                documentView.setVisibility(repository != null ? View.VISIBLE : View.GONE);
                documentView.setDocumentList(repository);
                documentView.setOnViewAllClickListener(new DocumentViewAllListener(this, lot));
                documentView.setOnDocumentSelectedListener(new DocumentSelectedListener(this));
            }
        }

        bindYoutubeVideos();

        // First visible point of the content; the root fades in on every bind that reaches here.
        fadeInRoot();

        // Errata come from the changelog field; the container is hidden when it is empty.
        String errata = lot.getChangelog();
        if (errata == null || TextUtils.isEmpty(errata)) {
            root.findViewById(R.id.containerErrata).setVisibility(View.GONE);
        } else {
            TextView lblErrata = (TextView) root.findViewById(R.id.lblErrata);
            lblErrata.setText(Utils.getStringFromHtml(errata));
        }

        View disclaimer = root.findViewById(R.id.lblDisclaimer);
        if (disclaimer != null) {
            disclaimer.setVisibility(DefaultBuildRules.getInstance().isImageDisclaimerVisible() ? View.VISIBLE : View.GONE);
        }

        this.view360Card = (CardView) root.findViewById(R.id.cv_360_view);
        // This method only ever makes the card visible, with a click handler, when the feature is
        // on and the lot has a URL.
        if (this.view360Card != null && DefaultBuildRules.getInstance().isEnabledSpincar() && this.lot != null && !TextUtils.isEmpty(this.lot.getSpincarURL())) {
            view360Card.setOnClickListener(this);
            view360Card.setVisibility(View.VISIBLE);
        }

        // With the title strip above the video on an embedded screen, the title, lot number and
        // estimate are hidden here.
        if (DefaultBuildRules.getInstance().isUsingTitleStripAboveTheVideo() && isEmbedded) {
            lblTitle.setVisibility(View.GONE);
            lblLotNumber.setVisibility(View.GONE);
            TextView estimate = root.findViewById(R.id.lblOriginalEstimate);
            estimate.setVisibility(View.GONE);
        }

        View preBiddingDateContainer = root.findViewById(R.id.prebiddingDateContainer);
        TextView lblLiveAuctionDate = root.findViewById(R.id.lblLiveAuctionDate);
        TextView lblPreBiddingDate = root.findViewById(R.id.lblPreBiddingDate);

        AuctionSummaryEntry auction = lot.getAuction();

        // Timed-then-live auctions under a brand rule show both the live start and the pre-bidding
        // start.
        if (auction.isTimedThenLiveAuction() && preBiddingDateContainer != null && DefaultBuildRules.getInstance().isStacksBrand()) {
            preBiddingDateContainer.setVisibility(View.VISIBLE);

            String liveSaleDate = DateUtils.convertDateAndTimeToFullString(auction.getLiveAuctionStartTime()).replace('-', '\0');
            lblLiveAuctionDate.setText(String.format(getString(R.string.live_auction_begins_at), liveSaleDate));

            String preBiddingDate = DateUtils.convertDateAndTimeToFullString(auction.getStartTime()).replace('-', '\0');
            lblPreBiddingDate.setText(String.format(getString(R.string.prebidding_begins_at), preBiddingDate));

        } else if (preBiddingDateContainer != null) {
            preBiddingDateContainer.setVisibility(View.GONE);
        }

        bindReserveStatus(lot);

        String titleText = getSupportActionBar().getTitle().toString();

        // In the premium layout the activity title becomes the lot number when the current title
        // is one of the two generic titles or the swipeable single-pane host is in use, except in
        // compact view.
        if (DefaultBuildRules.getInstance().hasPremiumLayout() &&
                (TextUtils.equals(titleText, getString(R.string.live_auction)) ||
                        TextUtils.equals(titleText, getString(R.string.activity_title_auction_lot_review)) ||
                        ((DefaultBuildRules.getInstance().isFeatureLotDetailsSwipeable() &&
                                getContext() instanceof ItemReviewSinglePaneActivity)))
                        && !isCompactView) {

            getActivity().setTitle(BrandingController.transformToHybridText(
                    getString(R.string.bid_lots_number, lot.getLotIdentity())));
        }

    }


    /**
     * The buy-now row appears only for an active lot in a timed auction with the feature on, a
     * valid minimum auto-sell price, and an auction that is started and not closed. Missing views
     * end the method early.
     */
    public void bindBuyNow(View root, AuctionLotDetailEntry lot) {
        final ConstraintLayout buyNowLayout = root.findViewById(R.id.layout_buy_now);
        final Button buyNowButton = root.findViewById(R.id.btn_buy_now);
        final TextView buyNowAmount = root.findViewById(R.id.text_buy_now_price);
        final CurrencyValue minimumAutoSellPrice = lot.getMinimumAutoSellPrice();

        if (buyNowButton == null || buyNowAmount == null || buyNowLayout == null) {
            return;
        }
        final AuctionSummaryEntry auctionSummaryEntry = lot.getAuction();

        if (!DefaultBuildRules.getInstance().isFeatureEnableBuyNowButton() || CurrencyUtils.isInvalidCurrencyValue(minimumAutoSellPrice) ||
                !auctionSummaryEntry.isStarted() ||
                auctionSummaryEntry.isAuctionClosed()) {
            buyNowLayout.setVisibility(View.GONE);
        } else if (lot.isActive() && lot.isTimedAuction()) {
            buyNowLayout.setVisibility(View.VISIBLE);
            buyNowButton.setOnClickListener(this);
            buyNowAmount.setText(CurrencyUtils.getValidatedSimpleCurrencyString(getContext(), minimumAutoSellPrice));
        } else {
            buyNowLayout.setVisibility(View.GONE);
        }
    }

    public void loadPage(String url) {
        final LotController lotController = getLotController();

        // A URL already in the controller's loading set is not requested again. The request itself
        // uses detailUrl; every call in this class passes detailUrl as the argument, so the check
        // and the request match. The result comes back as LotDetailsResponseEvent or
        // LotDetailsErrorEvent.
        if (lotController.loadingUrls.contains(url)) {
            return; // already loading
        }

        // One brand rule shows the spinner over hidden content until fadeInRoot.
        if (DefaultBuildRules.getInstance().isStacksBrand()) {
            contentRoot.setVisibility(View.INVISIBLE);
            loader.setVisibility(View.VISIBLE);
        }

        lotController.loadLotDetails(detailUrl);
    }

    public void reloadLot() {
        loadPage(detailUrl);
    }

    /**
     * Set the new detailURL to be shown.
     */
    public void resetDetailUrl(String url) {
        // Needs the view; clears the title, description and value so the old lot's text is not
        // shown while the new one loads.
        detailUrl = url;
        View rootView = getView();
        ((TextView) rootView.findViewById(R.id.lblTitle)).setText("");
        ((TextView) rootView.findViewById(R.id.lblDescription)).setText("");
        TextView lblValue = (TextView) rootView.findViewById(R.id.lblValue);
        if (lblValue != null) {
            lblValue.setText("");
        }
        reloadLot();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showTimeLeft(String timeLeft) {
        View root = getView();

        if (root == null) {
            return;
        }

        TextView lblTimeLeft = (TextView) getView().findViewById(R.id.lblTimeLeft);

        // Shows the time text only when the layout has a time-left label.
        if (lblTimeLeft != null) {
            lblTimeLeft.setVisibility(View.VISIBLE);
            lblTimeLeft.setText(timeLeft);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shareLot() {
        if (lot == null || lot.getAuction() == null) {
            return;
        }

        // The generic share attaches the thumbnail of the page currently shown in the image pager,
        // or none when the lot has no images.
        if (lot.getImages().length > 0) {
            ShareUtils.launchShare(getResources(), getActivity(), ShareUtils.TYPE_GENERIC, lot.getAuction(),
                    lot, lot.getImages()[imagePager.getCurrentItem()].getThumbnailUrl());
        } else {
            ShareUtils.launchShare(getResources(), getActivity(), ShareUtils.TYPE_GENERIC, lot.getAuction(), lot, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void watchLot() {
        // Optimistic: the flag on the lot and the host change at once, and WatchItemFailedEvent
        // reverts the flag. The controller-wide flag lets only one watch job run; a request while
        // one is in flight changes the local state without sending a job.
        if (lot != null) {
            final LotController lotController = BaseApplication.getAppInstance().getLotController();
            if (!lotController.watchRequestInProgress) {
                lotController.watchRequestInProgress = true;
                lotController.jobManager.addJobInBackground(new WatchLotJob(true, lot, -1));
            }

            if (listener != null) {
                listener.onWatchLot(lot, true);
            }
            lot.setItemIsWatched(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unwatchLot() {
        // Same as watchLot with the opposite value.
        if (lot != null) {
            final LotController lotController = BaseApplication.getAppInstance().getLotController();
            if (!lotController.watchRequestInProgress) {
                lotController.watchRequestInProgress = true;
                lotController.jobManager.addJobInBackground(new WatchLotJob(false, lot, -1));
            }

            if (listener != null) {
                listener.onWatchLot(lot, false);
            }
            lot.setItemIsWatched(false);
        }
    }

    /**
     * Empty hook called after a watch success.
     */
    public void onWatchStateChanged(boolean isWatched) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuctionLotDetailEntry getLotDetail() {
        // Before handing out the lot, copies the live bid count, reserve flag and highlight from
        // the summary into it, so the summary's values win over the loaded ones.
        if (lot != null && lotSummary != null) {
            lot.setLiveBidTimedCount(lotSummary.getLiveBidTimedCount());
            lot.setReserveMet(lotSummary.isReserveMet());
            lot.setHighlightHeader(lotSummary.getHighlightHeader());
        }
        return lot;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWatched() {
        return (lot == null) ? false : lot.isWatched();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLotSummary(AuctionLotSummaryEntry summary, boolean showOutbidDialog) {
        // The summary must be non-null. Without an auction only isUpcoming is cleared and the
        // summary is not kept; in either case the screen switches to the summary's detail URL and
        // reloads.
        final AuctionSummaryEntry auction = summary.getAuction();
        if (auction != null) {
            this.showOutbidDialog = showOutbidDialog;
            this.isUpcoming = auction.isUpcoming();
            this.lotSummary = summary;
            this.isActive = summary.isActive();
        } else {
            this.isUpcoming = false;
        }

        resetDetailUrl(summary.getDetailUrl());
    }

    public final void loadLotComments() {
        // Does nothing before a lot is loaded; the result arrives as LotCommentsResponseEvent or
        // LotCommentsErrorEvent.
        if (lot != null) { // Load comments for a given lot id
            final LotController lotController = BaseApplication.getAppInstance().getLotController();
            String lotId = lot.getId();
            LogUtil.LOGD(LotController.TAG, "loadLotComments()");
            lotController.jobManager.addJobInBackground(new LoadCommentsJob(lotId, "30", "0"));
        }
    }

    /**
     * User clicked the place bid button. Open the full screen place bid
     */
    public void placeBid(boolean isProxyBid) {
        // Placing a bid is left to the host; without a listener the click does nothing.
        if (listener != null) {
            listener.onPlaceBidClick(lot, isProxyBid);
        }
    }

    public void bindImages(View root, LotImageRecord[] images) {
        // A new adapter is made for the first images and whenever they change (another lot or a
        // reload). Binds of the same lot attach the same adapter again.
        if (imageAdapter == null || imageAdapter.images != images) {
            imageAdapter = new ImagePagerAdapter(images);
        }

        // Set on every bind, so the pager rebuilds its pages even when the adapter is reused.
        imagePager.setAdapter(imageAdapter);

        ViewGroup containerImageIndicator = (ViewGroup) root.findViewById(R.id.containerImageIndicators);
        if (images != null) {
            if (images.length <= 1) {
                containerImageIndicator.setVisibility(View.GONE);
            } else {
                // Show indicators, adding/removing as needed
                int count = images.length - containerImageIndicator.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        final ImageView imgIndicator = new ImageView(getActivity());
                        imgIndicator.setImageResource(R.drawable.icon_slider_dots);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        final int margin = (int) getResources().getDimension(R.dimen.padding_1X);
                        params.setMargins(margin, margin, margin, margin);
                        imgIndicator.setLayoutParams(params);
                        containerImageIndicator.addView(imgIndicator);
                    }
                } else if (count < 0) {
                    for (int i = 0; i > count; i--) {
                        containerImageIndicator.removeViewAt(0);
                    }
                }
                containerImageIndicator.setVisibility(View.VISIBLE);
                // The indicator is reset to the first image along with the adapter.
                setActiveIndicator(0);
            }
        }
    }

    /**
     * The dot at the given position gets image level 1 and the rest level 0; a position outside
     * the range leaves all at 0.
     */
    public void setActiveIndicator(int position) {
        ViewGroup containerImageIndicator = (ViewGroup) getView().findViewById(R.id.containerImageIndicators);
        if (containerImageIndicator != null) {
            for (int i = 0; i < containerImageIndicator.getChildCount(); i++) {
                ImageView imgIndicator = (ImageView) containerImageIndicator.getChildAt(i);
                if (i == position) {
                    imgIndicator.setImageLevel(1);
                } else {
                    imgIndicator.setImageLevel(0);
                }
            }
        }
    }

    /**
     * Serves one page per image, or one placeholder page when there are none.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public LotImageRecord[] images;

        public ImagePagerAdapter(LotImageRecord[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // At least one page, so a lot without images still shows the no-image placeholder.
            if (images == null || images.length <= 0) {
                return 1;
            }
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout frame = new FrameLayout(container.getContext());
            ViewGroup.LayoutParams frameParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            frame.setLayoutParams(frameParams);

            // Each page is a frame with the image and a centered spinner; the image gets the
            // thumbnail id and its position as tag, so onClick can open that position full screen.
            NetworkImageView thumbnail = new NetworkImageView(container.getContext());
            thumbnail.setLayoutParams(frameParams);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbnail.setId(R.id.imgThumbnail);
            thumbnail.setTag(position);
            thumbnail.setOnClickListener(ItemReviewDetailsFragment.this);
            frame.addView(thumbnail);

            final ProgressBar progress = new ProgressBar(container.getContext());
            progress.setId(R.id.progressBar);
            FrameLayout.LayoutParams paramsProgress = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsProgress.gravity = Gravity.CENTER;
            frame.addView(progress, paramsProgress);

            container.addView(frame);

            // Real images load from their detail URL with the spinner shown until success or
            // error; beyond the array the placeholder image is shown without a spinner.
            if (images != null && position < images.length) {
                final LotImageRecord img = images[position];
                thumbnail.setBackgroundResource(0);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                progress.setVisibility(View.VISIBLE);
                thumbnail.setListener(new NetworkImageView.Listener() {

                    @Override
                    public void onImageRequestStarted(NetworkImageView view) {
                    }

                    @Override
                    public void onImageRequestSuccess(NetworkImageView view, Drawable drawable) {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageRequestError(NetworkImageView view) {
                        progress.setVisibility(View.GONE);
                    }

                });
                thumbnail.setImageUrl(img.getDetailUrl(), ImageLoaderWrapper.getImageLoader());
            } else {
                progress.setVisibility(View.GONE);
                thumbnail.setBackgroundResource(R.color.no_image_background);
                thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbnail.setImageResource(R.drawable.icon_no_pic);
            }
            return frame;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Update the status of the two bid UIs
     */
    public void updateBidViews() {
        // Both views read the user's bids on the lot, and the absentee view's result picks the
        // case. No bid clears the lot's bid entry and shows the empty state; an ordinary bid makes
        // the absentee view the listener; a proxy bid moves the listener to the proxy view, which
        // shows it.
        if (absenteeBidView != null && lot != null) {
            final BidEntry absenteeBid = absenteeBidView.getInfoFromBids(lot);

            if (proxyBidView != null && lot != null) {
                proxyBidView.getInfoFromBids(lot);
            }

            if (absenteeBid == null) {
                // there is no bid
                lot.setBidEntry(null);
                absenteeBidView.showBidEntry(lot);
            } else if (!absenteeBid.isProxyBid()) {
                // ordinary bid
                absenteeBidView.setListener(this);
                if (proxyBidView != null) {
                    proxyBidView.setListener(null);
                }
                absenteeBidView.showBidEntry(lot);
            } else {
                // proxy bid
                absenteeBidView.setListener(null);
                if (proxyBidView != null) {
                    proxyBidView.setListener(this);
                    proxyBidView.showBidEntry(lot);
                }
            }
        }
    }

    public boolean setupAbsenteeBid() {
        // Returns whether the absentee view is shown. Bidder's-choice auctions disable absentee
        // bidding, otherwise the premium or standard mode follows the layout; the helper then
        // decides visibility for the lot.
        boolean shown = false;
        if (lot != null && getView() != null) {
            absenteeBidView = (AbsenteeBidView) getView().findViewById(R.id.absenteeBidView);

            // set the layout
            if (absenteeBidView != null) {
                absenteeBidView.setMode(lot.getAuction().isBiddersChoiceEnabled()
                        ? AbsenteeBidView.Mode.DISABLE_ABSENTEE_BID
                        : DefaultBuildRules.getInstance().hasPremiumLayout() ?
                        AbsenteeBidView.Mode.PREMIUM_ABSENTEE_BID : AbsenteeBidView.Mode.ABSENTEE_BID);
            }
            AbsenteeBidViewHelper helper = new AbsenteeBidViewHelper();
            // shows or hides if it is the right auction type
            shown = helper.changeVisibility(lot, absenteeBidView);
            if (shown) {
                absenteeBidView.setListener(this);
            }
            // The offer button depends on the lot's state, so it is rebound with the bid views.
            bindOfferButton(getView());
        }
        return shown;
    }


    public boolean setupProxyBid() {
        // Same as setupAbsenteeBid for the proxy view, always in proxy mode.
        boolean shown = false;
        if (lot != null && getView() != null) {
            proxyBidView = (AbsenteeBidView) getView().findViewById(R.id.proxyBidView);

            // set the style on the layout
            if (proxyBidView != null) {
                proxyBidView.setMode(AbsenteeBidView.Mode.PROXY_BID);
            }

            AbsenteeBidViewHelper helper = new AbsenteeBidViewHelper();
            // shows or hides if it is the right auction type
            shown = helper.changeVisibility(lot, proxyBidView);
            if (shown) {
                proxyBidView.setListener(this);
            }
        }
        return shown;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSubmitBidButtonClick(BidEntry bid) {
        // The pending flag is set first so the result events, matched by lot id, can tell this
        // screen's bid from one placed elsewhere.
        ownBidPending = true;
        BaseApplication.getAppInstance().getBidController().submitBid(lot.getAuction().getId(), lot.getId(), bid);
    }

    /** This screen's own bid was held: the reloaded lot shows it, as the placement screen's host does. */
    public void onEventMainThread(SubmitBidSuccessEvent event) {
        if (ownBidPending && lot != null && lot.getId().equals(event.lotId)) {
            ownBidPending = false;
            if (getActivity() instanceof ItemReviewSinglePaneActivity) {
                ((ItemReviewSinglePaneActivity) getActivity()).setLotDetailsUpdated(true);
            }
            // Reloads the lot so the new bid appears.
            refresh();
        }
    }

    /** This screen's own bid was refused: the backend's message; the bid field stays usable. */
    public void onEventMainThread(SubmitBidErrorEvent event) {
        if (ownBidPending && lot != null && lot.getId().equals(event.lotId)) {
            ownBidPending = false;
            CroutonWrapper.showAlert(getActivity(), event.error.getMessage());
        }
    }

    /**
     * Animates layout changes in the parent of the image pager.
     */
    public void setupLayoutTransition() {
        // Fades in views appearing next to the image pager over 500 ms; needs imagePager already
        // found.
        final ViewGroup viewPagerParent = (ViewGroup) imagePager.getParent();
        final LayoutTransition transition = new LayoutTransition();
        transition.setDuration(500);
        transition.enableTransitionType(LayoutTransition.APPEARING);
        viewPagerParent.setLayoutTransition(transition);
    }

    public void fadeInRoot() {
        // Fades the content from transparent to opaque over 400 ms and hides the brand spinner.
        View root = getView().findViewById(R.id.root);
        root.setAlpha(0.0f);
        root.setVisibility(View.VISIBLE);
        root.animate().setDuration(400).alpha(1.0f).start();
        if (DefaultBuildRules.getInstance().isStacksBrand()) {
            loader.setVisibility(View.INVISIBLE);
        }
    }

    public void onEventMainThread(LotDetailsResponseEvent event) {
        // A null detailUrl accepts any response; otherwise only the response for this URL is
        // taken. The URL is stored on the lot before it is applied.
        if (detailUrl != null && !detailUrl.equals(event.url)) {
            return;
        }

        lot = event.lot;
        lot.setDetailUrl(event.url);
        applyLotDetails();
    }

    public final void applyLotDetails() {
        // Order: set up the bid views and load comments for the new lot, refresh the flags, set up
        // the bid views again with them, read the artist follow state, bind, tell the host, then
        // possibly show the outbid dialog once.
        setupAbsenteeBid();
        setupProxyBid();

        updateBidViews();
        if (DefaultBuildRules.getInstance().isUsingComments() && !isEmbedded) {
            loadLotComments();
        }

        final AuctionSummaryEntry auction = lot.getAuction();

        if (auction != null) {
            isUpcoming = auction.isUpcoming();
            isActive = lot.isActive();
        } else {
            isUpcoming = false;
        }

        isUpcoming = lot.getAuction().isUpcoming();
        isActive = lot.isActive();
        boolean isAuctionTypeBidding = setupAbsenteeBid();
        setupProxyBid();

        if (isAuctionTypeBidding) {
            updateBidViews();
        }
        final ArtistSummaryEntry primaryArtist = lot.getPrimaryArtist();
        isArtistWatched = primaryArtist != null && primaryArtist.isWatched();

        bindLotDetails(lot);

        if (listener != null) {
            listener.onLotDetailResponse(lot);
        }


        if (!showOutbidDialog) {
            showOutbidDialog = false;
            return;
        }

        // The dialog appears only when the lot says the user is outbid and the customer on the top
        // bid has a non-empty id that differs from the current user's.
        boolean isUserOutbid = lot != null && lot.isUserOutbid();
        if (isUserOutbid) {
            TimedAuctionBidEntry timedAuctionBid = lot.getTimedAuctionBid();

            if (timedAuctionBid != null) {
                RegistrationEntry registration = timedAuctionBid.getRegistration();

                if (registration != null) {
                    ItemEntry customer = registration.getCustomer();
                    UserController userController = getUserController();

                    if (customer != null && userController != null) {
                        ItemEntry user = userController.currentUser;
                        if (user != null) {
                            String winningUserId = user.getId();
                            String outBidUserId = customer.getId();
                            if (!TextUtils.isEmpty(outBidUserId)
                                    && !TextUtils.isEmpty(winningUserId)
                                    && !outBidUserId.equals(winningUserId)) {

                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
                                        .setTitle(getString(R.string.title_of_outbid_dialog))
                                        .setMessage(getString(R.string.message_of_outbid_dialog))
                                        .setPositiveButton(R.string.btnOK, null);

                                dialogBuilder.show();
                            }
                        }
                    }
                }
            }
        }
        // Cleared so later updates do not show the dialog again.
        showOutbidDialog = false;
    }

    public void onEventMainThread(LotDetailsErrorEvent event) {
        // Shows a fixed alert while attached and forwards the error to the host.
        Exception error = event.getError();

        if (getActivity() != null) {
            CroutonWrapper.showAlert(getActivity(), "Oops, something went wrong.");
        }

        if (listener != null) {
            listener.onLotDetailErrorResponse(error);
        }
    }

    public void onEventMainThread(UserProfileRefreshedEvent event) {
        // A refreshed profile can change which bids are the user's, so the bid views are updated.
        updateBidViews();
    }

    public void onEventMainThread(GetDocumentUrlSuccessEvent event) {
        // Build the dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.alert_download_documents))
                .setPositiveButton(getString(R.string.btnOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(event.result.getResponse().getUrl()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void onEventMainThread(GetDocumentUrlErrorEvent event) {
    }

    public void onEventMainThread(LotWrapper lotWrapper) {
        // Adopts the lot's URL when none is set, then accepts only a lot with the same URL. The
        // lot is bound directly, without setting up bid views or notifying the host.
        if (detailUrl == null) {
            detailUrl = lotWrapper.getLot().getDetailUrl();
        }

        if (detailUrl != null && !detailUrl.equals(lotWrapper.getLot().getDetailUrl())) {
            return;
        }

        lot = lotWrapper.getLot();
        bindLotDetails(lot);
    }

    /*  Watch and Follow */
    public void onEventMainThread(WatchItemSuccessEvent event) {
        // Marks the single-pane host as changed and stores the server's watch state on the lot.
        LogUtil.LOGD(LotItemReviewFragment.TAG, "(%s) WatchItemSuccessResponse", event.lotId);

        // Results for other lots, or before this lot has loaded, are not this screen's.
        if (lot == null || !Utils.equals(lot.getId(), event.lotId)) {
            return;
        }
        final FragmentActivity activity = requireActivity();
        if (activity instanceof ItemReviewSinglePaneActivity) {
            ((ItemReviewSinglePaneActivity) activity).setLotDetailsUpdated(true);
        }

        // The lot is loaded and is the event's lot here.
        lot.setItemIsWatched(event.watched);

        onWatchStateChanged(event.watched);
    }

    public void onEventMainThread(WatchItemFailedEvent event) {
        LogUtil.LOGD(LotItemReviewFragment.TAG, "(%s) WatchItemErrorResponse", event.lotId);
        if (lot == null || !Utils.equals(lot.getId(), event.lotId)) {
            return;
        }
        // watchLot / unwatchLot set the flag at once; it goes back, and the menu with it.
        lot.setItemIsWatched(!event.watch);
        if (listener != null) {
            listener.onWatchLotError(event.getError());
        }
    }

    public void onEventMainThread(WatchArtistSuccessEvent event) {
        // Not filtered by artist id; any artist-watch success on the bus sets the flag and redraws
        // the follow button.
        LogUtil.LOGD(LotItemReviewFragment.TAG, "(%s) WatchArtistSuccessResponse", event.artistId);

        final FragmentActivity activity = requireActivity();
        if (activity instanceof ItemReviewSinglePaneActivity) {
            ((ItemReviewSinglePaneActivity) activity).setLotDetailsUpdated(true);
        }

        isArtistWatched = event.watched;
        final TextView watchButton = getView().findViewById(R.id.btnWatchArtist);
        setWatchButtonState(watchButton, isArtistWatched);
    }

    public void onEventMainThread(WatchArtistFailedEvent event) {
        // Redraws the button from the current flag, passes the error to the host and shows an
        // alert with the lot's artist name, worded for a watch or an unwatch failure.
        LogUtil.LOGD(LotItemReviewFragment.TAG, "(%s) WatchArtistErrorResponse", event.artistId);
        final TextView watchButton = getView().findViewById(R.id.btnWatchArtist);
        setWatchButtonState(watchButton, isArtistWatched);
        if (listener != null) {
            listener.onWatchArtistError(event.getError());
        }

        CroutonWrapper.showAlert(getActivity(),
                getString(event.watch ? R.string.details_watch_artist_error
                                : R.string.details_unwatch_artist_error,
                        lot.getArtistName()));
    }

    public void setLabeledText(View root, int labelId, int textId, String text) {
        // A missing text view ends the method; a missing label is allowed. Empty or null text
        // hides both, otherwise the text is parsed as HTML.
        final View label = root.findViewById(labelId);
        final TextView textView = (TextView) root.findViewById(textId);

        if (textView == null) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            if (label != null) {
                label.setVisibility(View.VISIBLE);
            }
            textView.setText(Utils.getStringFromHtml(text));
            textView.setVisibility(View.VISIBLE);
        } else {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
            textView.setVisibility(View.GONE);
        }
    }

    public void bindPricing(AuctionLotDetailEntry lot) {
        // Builds the estimate, starting price and group lines. The status helper writes the main
        // status text into lblEstimate first, and later steps may overwrite it.
        View root = getView();
        if (root == null) {
            return;
        }

        AuctionSummaryEntry auction = lot.getAuction();

        StringBuilder description = new StringBuilder();
        description.append(Utils.getEstimateValueText(lot));

        TextView lblEstimate = (TextView) root.findViewById(R.id.lblValue);
        TextView lblOriginalEstimate = (TextView) root.findViewById(R.id.lblOriginalEstimate);
        TextView lblStartPrice = (TextView) root.findViewById(R.id.lblStartingPrice);

        if (DefaultBuildRules.getInstance().isBonhamsBrand()) {
            statusHelper = LotStatusViewHelper.instantiate(auction, true);
        }

        TextView groupStatus = (TextView) getView().findViewById(R.id.lblGroupDetails);

        if (groupStatus != null) {
            // A lot in a group shows a clickable group line handled by GroupDetailsClickListener.
            final boolean isLotInGroup = this.lot.isInGroup();
            if (isLotInGroup) {
                groupStatus.setVisibility(View.VISIBLE);

                groupStatus.setOnClickListener(new GroupDetailsClickListener(this));
            } else {
                groupStatus.setVisibility(View.GONE);
            }
        }

        statusHelper = LotStatusViewHelper.instantiate(auction, true);
        statusHelper.stateBasedStatusText(
                getActivity(), auction, lot, lblEstimate, null);

        if (isCompactView) {
            lblEstimate.setVisibility(View.GONE);
        }
        List<CurrencyValue> additionalEstimatesLowList = lot.getAdditionalEstimateLow();
        List<CurrencyValue> additionalEstimatesHighList = lot.getAdditionalEstimateHigh();

        final StringBuilder estimateTextBuilder = new StringBuilder();
        estimateTextBuilder.append(Utils.getEstimateValueText(lot));

        // append the additional estimates, one per line
        if (additionalEstimatesLowList != null && additionalEstimatesHighList != null) {
            // Pairs low and high estimates up to the shorter list. Example: 3 lows and 2 highs
            // give 2 lines, each followed by a newline.
            final int listSize =
                    additionalEstimatesLowList.size() <= additionalEstimatesHighList.size() ?
                            additionalEstimatesLowList.size() : additionalEstimatesHighList.size();
            estimateTextBuilder.append("\n");

            for (int i = 0; i < listSize; i++) {
                estimateTextBuilder.append(String.format("%1$s\n",
                        DefaultBuildRules.getInstance().getEstimateString(
                                additionalEstimatesLowList.get(i),
                                additionalEstimatesHighList.get(i))));
            }
        }

        final String estimateText = estimateTextBuilder.toString();
        // An empty base text with empty additional lists leaves just the newline, which also
        // counts as no estimate.
        if (estimateText.equals("\n") || estimateText.isEmpty()) {
            lblOriginalEstimate.setVisibility(View.GONE);
        } else {
            lblOriginalEstimate.setVisibility(View.VISIBLE);

            lblOriginalEstimate.setText(getString(DefaultBuildRules.getInstance().hasPremiumLayout() ?
                    R.string.details_estimate_value_premium : R.string.details_estimate_value,
                    estimateText));
        }

        // STARTING PRICE
        CurrencyValue startPrice = lot.getStartingPrice();

        if (lblStartPrice != null) {
            // The starting price appears only by build rule or for timed and timed-then-live
            // auctions; the label text is set first and visibility is chosen per auction type.
            if (DefaultBuildRules.getInstance().shouldDisplayStartingPrice() ||
                    auction.isTimedAuction() || auction.isTimedThenLiveAuction()) {

                lblStartPrice.setText(Utils.convertHtmlString(getString(
                        (lot.getAuction().isLiveAuction() || DefaultBuildRules.getInstance().hasPremiumLayout())
                                ? R.string.item_review_starting_price_normal : R.string.item_review_starting_price,
                        CurrencyUtils.getValidatedSimpleCurrencyString(getContext(), startPrice))));

                if (lot.getAuction().isLiveAuction()) {

                    // Live auctions hide it once the lot is live or bidding is not available, and
                    // otherwise only when there is no price.
                    if (lot.isLive() || !lot.isBiddingAvailable()) {
                        lblStartPrice.setVisibility(View.GONE);
                    } else {
                        if (startPrice != null) {
                            lblStartPrice.setVisibility(View.VISIBLE);
                        } else {
                            lblStartPrice.setVisibility(View.GONE);
                        }
                    }
                } else if (lot.getAuction().isTimedAuction() || lot.getAuction().isTimedThenLiveAuction()) {

                    // Timed auctions hide it as soon as any bid exists.
                    if (lot.getTimedAuctionBid() != null || lot.getBidEntry() != null) {
                        lblStartPrice.setVisibility(View.GONE);
                    } else {

                        // When the status text already shows a starting bid, it is rewritten with
                        // the formatted price (percentage or currency) and the separate label is
                        // hidden.
                        if (lblEstimate != null && lblEstimate.getText().toString().contains(
                                Utils.convertHtmlString(getString(R.string.lot_review_startingbid)))) {

                            boolean isPercentageBidding = auction.isPercentageBidding();
                            lblEstimate.setText(Utils.convertHtmlString(getString(
                                    DefaultBuildRules.getInstance().hasPremiumLayout() ?
                                            R.string.item_review_starting_price_normal :
                                            R.string.lot_review_starting_bid_without_colon,
                                    isPercentageBidding ?
                                            PercentageUtils.getPercentageString(
                                                    startPrice == null ? null : startPrice.amount) :
                                            CurrencyUtils.getValidatedSimpleCurrencyString(
                                                    getContext(), lot.getStartingPrice()))));
                            lblEstimate.setVisibility(View.VISIBLE);
                            lblStartPrice.setVisibility(View.GONE);

                        } else {

                            // For an active timed-then-live lot in the standard layout, the
                            // estimate line itself shows the starting bid in the sold color; other
                            // active lots show the label when a price exists and the view is not
                            // compact.
                            if (lot.isActive()) {
                                if (lblEstimate != null && startPrice != null &&
                                        lot.getAuction().isTimedThenLiveAuction() &&
                                        !DefaultBuildRules.getInstance().hasPremiumLayout()) {
                                    boolean isPercentageBidding = auction.isPercentageBidding();

                                    final ColorManager colorManager = AppStringUtils.currentColorManager();
                                    lblEstimate.setText(Utils.convertHtmlString(getString(
                                            DefaultBuildRules.getInstance().hasPremiumLayout() ?
                                                    R.string.item_review_starting_price_normal :
                                                    R.string.lot_review_starting_bid_without_colon,
                                            isPercentageBidding ?
                                                    PercentageUtils.getPercentageString(
                                                            startPrice.amount) :
                                                    CurrencyUtils.getValidatedSimpleCurrencyString(
                                                            getContext(), lot.getStartingPrice()))));
                                    lblEstimate.setVisibility(View.VISIBLE);
                                    lblEstimate.setTextColor(colorManager.getTextColorSold());

                                    lblStartPrice.setVisibility(View.GONE);
                                } else {
                                    lblStartPrice.setVisibility((startPrice == null || isCompactView) ?
                                            View.GONE : View.VISIBLE);
                                }
                            } else {
                                // Inactive lots show it only with a price, no timed bid and the
                                // user winning.
                                lblStartPrice.setVisibility((startPrice == null ||
                                        lot.getTimedAuctionBid() != null || !lot.isUserWinning()) ?
                                        View.GONE : View.VISIBLE);
                            }
                        }
                    }
                }
            }

        }

        // Both bid views adjust to the lot's auction type after every pricing bind.
        if (absenteeBidView != null) {
            absenteeBidView.handleAuctionType(lot);
        }

        if (proxyBidView != null) {
            proxyBidView.handleAuctionType(lot);
        }
    }

    public void bindCategories(AuctionLotDetailEntry lot, View root) {
        // Joins non-null category names with a comma and space, then trims the last separator.
        // Example: A, null, B gives "A, B, " and then "A, B". No categories hide the row.
        ArrayList<CategorySummaryEntry> categories = lot.getCategories();
        if (categories != null && categories.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CategorySummaryEntry categoryEntry : categories) {
                if (categoryEntry != null) {
                    sb.append(categoryEntry.getName());
                    sb.append(", ");
                }
            }
            if (sb.length() > 2) {
                sb.delete(sb.length() - 2, sb.length());
            }
            setLabeledText(root, R.id.lblCategoryHeader, R.id.lblCategory, sb.toString());
        } else {
            setLabeledText(root, R.id.lblCategoryHeader, R.id.lblCategory, null);
        }
    }

    public void bindArtist(AuctionLotDetailEntry lot, View rootView) {
        final View artistContainer = rootView.findViewById(R.id.containerArtist);
        final String artistName = lot.getArtistName();
        if (!TextUtils.isEmpty(artistName)) {
            artistContainer.setVisibility(View.VISIBLE);
            setLabeledText(rootView, R.id.lblArtistHeader, R.id.lblArtist,
                    artistName);
            TextView textView = rootView.findViewById(R.id.lblArtistHeader);
            BrandedString brandedString =
                    brandingController.getConfigurationManager().getTitleForArtist();

            // The header uses the branded singular artist term, but when that equals the English
            // default header ignoring case, the localized default string is shown instead.
            if (brandedString != null) {
                if (brandedString.getSingular().equalsIgnoreCase(Utils.getLocaleStringResource(Locale.ENGLISH, R.string.details_artist_header,
                        artistContainer.getContext()))) {
                    textView.setText(getString(R.string.details_artist_header));
                } else {
                    textView.setText(brandedString.getSingular());
                }
            }
        } else {
            artistContainer.setVisibility(View.GONE);
        }
    }

    public void bindOfferButton(View rootView) {
        // Needs a loaded lot. The offer button and its separator show only with live sales
        // enabled, an upcoming or active lot in progress with bidding available, a lot that is not
        // live, a client email and the build rule on.
        if (lot == null) {
            return;
        }

        final String customerServiceEmail = DefaultBuildRules.getInstance().getClientEmail();
        final boolean useOfferButton = (isLiveSalesEnabled() && ((isUpcoming || isActive)
                && lot.isAuctionLotInProgress()) && (lot.isBiddingAvailable()));

        final boolean offerButtonEnabled = !lot.isLive() && useOfferButton && customerServiceEmail != null
                && DefaultBuildRules.getInstance().isMakeAnOfferButtonEnabled();

        Button btnOffer = (Button) rootView.findViewById(R.id.btnOffer);

        if (btnOffer != null) {
            btnOffer.setOnClickListener(this);
            int visibility = (offerButtonEnabled) ? View.VISIBLE : View.GONE;
            btnOffer.setVisibility(visibility);
        }

        View separator = rootView.findViewById(R.id.layoutOrSeparator);

        if (separator != null) {
            final int visibility = offerButtonEnabled ? View.VISIBLE : View.GONE;
            separator.setVisibility(visibility);
        }
    }

    public void bindFeedbackButtons(View root) {
        View layoutFeedback = root.findViewById(R.id.layoutFeedback);
        if (layoutFeedback != null) {
            // Contact buttons are shown by build rule and not on an embedded screen.
            if (DefaultBuildRules.getInstance().showContactUsButtonsOnLotReview() && !isEmbedded) {
                layoutFeedback.setVisibility(View.VISIBLE);

                View btnMail = root.findViewById(R.id.btnFeedbackMail);
                if (btnMail != null) {
                    btnMail.setOnClickListener(this);
                }

                View btnCall = root.findViewById(R.id.btnFeedbackCall);
                if (btnCall != null) {
                    btnCall.setOnClickListener(this);
                }
            } else {
                layoutFeedback.setVisibility(View.GONE);
            }
        }
    }

    public void setWatchButtonState(TextView watchButton, boolean isWatched) {
        // Text and selected state follow the flag.
        if (isWatched) {
            watchButton.setText(R.string.btnFollowStateFollowing);
            watchButton.setSelected(true);
        } else {
            watchButton.setText(R.string.btnFollow);
            watchButton.setSelected(false);
        }
    }

    public void toggleArtistWatch() {
        if (lot == null) {
            return;
        }

        // Registered and online: flips the flag and button at once and queues a watch or unwatch
        // job for the primary artist; only a watch shows a success alert. Online but not
        // registered: a login dialog whose text depends on whether the artist term is "make".
        // Offline: a no-network alert.
        boolean registered = AuthController.getInstance().isRegistered();
        boolean networkAvailable = Utils.isNetworkAvailable(getActivity());
        BrandedString titleForArtist = brandingController.getConfigurationManager().getTitleForArtist();

        if (registered && networkAvailable) {
            final TextView watchButton = getView().findViewById(R.id.btnWatchArtist);
            if (isArtistWatched) {
                AnalyticsUtils.getInstance().trackUnwatchArtistEvent("ItemDetails");
                if (lot != null) {
                    ArtistSummaryEntry primaryArtist = lot.getPrimaryArtist();
                    if (primaryArtist != null) {
                        ArtistsController artistsController = BaseApplication.getAppInstance().getArtistsController();
                        artistsController.jobManager.addJobInBackground(new WatchArtistJob(false, primaryArtist));
                    }
                }
                isArtistWatched = false;
                setWatchButtonState(watchButton, false);
            } else {
                AnalyticsUtils.getInstance().trackWatchArtistEvent();
                if (lot != null) {
                    ArtistSummaryEntry primaryArtist = lot.getPrimaryArtist();
                    if (primaryArtist != null) {
                        ArtistsController artistsController = BaseApplication.getAppInstance().getArtistsController();
                        artistsController.jobManager.addJobInBackground(new WatchArtistJob(true, primaryArtist));
                    }
                }
                isArtistWatched = true;
                setWatchButtonState(watchButton, true);
                CroutonWrapper.showAlert(getActivity(),
                        BrandingController.transformArtistText(getString(R.string.details_watch_artist_success,
                                lot.getArtistName()), titleForArtist));
            }
        } else if (networkAvailable) {
            String loginMessage = getString(R.string.dialog_login_required_to_watch_artist);
            String message = titleForArtist != null && titleForArtist.getSingular().equalsIgnoreCase("make")
                    ? getString(R.string.dialog_login_required_to_watch_make)
                    : loginMessage;
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error_title_unknown)
                    .setMessage(message)
                    .setPositiveButton(R.string.btnLogin, new ArtistLoginClickListener(this))
                    .setNeutralButton(R.string.btnCancel, null)
                    .show();
        } else {
            CroutonWrapper.showAlert(getActivity(), R.string.error_no_network);
        }
    }

    public void bindWatchArtist(View root, AuctionLotDetailEntry lot) {
        final View watchButton = root.findViewById(R.id.btnWatchArtist);
        watchButton.setOnClickListener(this);

        final ImageView ivFollow = root.findViewById(R.id.imgFollow);

        // The follow button is hidden when artists are disabled or the lot has no artist records;
        // with the artist term "make" the follow icon becomes a tinted make icon.
        if (!DefaultBuildRules.getInstance().isArtistsEnabled()
                || lot.getArtistRecords().size() == 0) {
            if (ivFollow != null) {
                ivFollow.setVisibility(View.GONE);
            }
            watchButton.setVisibility(View.GONE);
        } else {
            BrandedString brandedArtistString = brandingController
                    .getConfigurationManager().getTitleForArtist();

            if (brandedArtistString != null
                    && brandedArtistString.getSingular().equalsIgnoreCase("make")) {
                ivFollow.setColorFilter(getResources().getColor(R.color.grey_66),
                        PorterDuff.Mode.MULTIPLY);
                ivFollow.setImageDrawable(getResources().getDrawable(R.drawable.make));
            }
        }
    }

    public void bindYoutubeVideos() {
        // Uses the child fragment manager. Pager mode keeps the current pager fragment when its
        // video ids match the new list in order, or when another kind of fragment is there;
        // otherwise it replaces it. Non-pager mode replaces it with a new YoutubeFragment on every
        // bind. Commits allow state loss, so a bind after the state is saved does not throw.
        final View youtubePlayerContainer = findViewById(R.id.youtubePlayerContainer);

        if (lot != null && lot.getYoutubeVideos() != null) {
            // The list is copied before it is handed to the fragments.
            final ArrayList<YoutubeVideoEntry> videoList = new ArrayList<>(lot.getYoutubeVideos());

            Fragment fragment;
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction;

            fragment = fragmentManager.findFragmentById(R.id.youtubePlayerContainer);
            transaction = fragmentManager.beginTransaction();

            if (videoList.isEmpty()) {
                if (!fragmentManager.getFragments().isEmpty() && !transaction.isEmpty() && fragment != null) {
                    transaction.remove(fragment);
                    transaction.commit();
                }
                youtubePlayerContainer.setVisibility(View.GONE);
            } else {
                youtubePlayerContainer.setVisibility(View.VISIBLE);

                if (DefaultBuildRules.getInstance().isUsingYoutubeViewPager()) {
                    if (fragment != null) {
                        if (fragment instanceof YoutubePagerFragment) {
                            YoutubePagerFragment youtubePagerFragment = (YoutubePagerFragment) fragment;

                            boolean isListMatches = true;
                            ArrayList<YoutubeVideoEntry> currentVideoList = youtubePagerFragment.videos;

                            // Example: existing ids a, b against new ids a, c differ at index 1,
                            // so the pager is rebuilt; a, b against a, b keeps it.
                            if (currentVideoList != null && currentVideoList.size() == videoList.size()) {
                                for (int i = 0; i < videoList.size(); i++) {
                                    final boolean idsMatch =
                                            videoList.get(i).getVideoId().equals(currentVideoList.get(i).getVideoId());

                                    if (!idsMatch) {
                                        isListMatches = false;
                                        break;
                                    }
                                }
                            } else {
                                isListMatches = false;
                            }

                            if (isListMatches) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    fragment = YoutubePagerFragment.newInstance(videoList);
                    transaction.replace(R.id.youtubePlayerContainer, fragment, null);
                    transaction.commitAllowingStateLoss();
                } else {
                    final YoutubeFragment youtubeFragment = new YoutubeFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(YoutubeFragment.ARG_VIDEOS, videoList);
                    youtubeFragment.setArguments(bundle);
                    youtubeFragment.setRetainInstance(true);
                    transaction.replace(R.id.youtubePlayerContainer, youtubeFragment, null);
                    transaction.commitAllowingStateLoss();
                }
            }
        } else {
            youtubePlayerContainer.setVisibility(View.GONE);
        }
    }

    public void bindDescription(AuctionLotDetailEntry lot, View root) {
        // The description keeps its links, which open through WebPageOpener; an empty description
        // also hides read-more, so the layout must then have that view.
        final String itemDescription = lot.getDetails();
        final View lblDescriptionHeader =
                root.findViewById(R.id.lblDescriptionHeader);
        final TextView lblDescription = (TextView) root.findViewById(R.id.lblDescription);
        final View readmore = root.findViewById(R.id.lblReadMore);

        if (!TextUtils.isEmpty(itemDescription)) {
            if (lblDescriptionHeader != null) {
                lblDescriptionHeader.setVisibility(View.VISIBLE);
            }
            lblDescription.setVisibility(View.VISIBLE);

            TextViewUtils.setTextViewHTMLLinks(lblDescription, itemDescription,
                    new WebPageOpener(this));
        } else {
            if (lblDescriptionHeader != null) {
                lblDescriptionHeader.setVisibility(View.GONE);
            }
            lblDescription.setVisibility(View.GONE);
            readmore.setVisibility(View.GONE);
        }
    }

    public void bindReserveStatus(AuctionLotDetailEntry lot) {
        if (getView() == null) {
            return;
        }
        final TextView reserveMetText = (TextView) getView().findViewById(R.id.lblReserveMet);

        if (reserveMetText == null) {
            return;
        }

        // The reserve flag is a nullable Boolean: null hides the label, true and false pick text
        // and color. It shows only for timed and timed-then-live auctions with the build rule on.
        final AuctionSummaryEntry auction = lot.getAuction();
        final boolean isTimedOrTimedThenLiveAuction =
                (auction.isTimedAuction() || auction.isTimedThenLiveAuction());

        // Show reserve met/not met status only if it is enabled for the app and for timed
        // and timed-then-live auction
        if (!isTimedOrTimedThenLiveAuction || !DefaultBuildRules.getInstance().showReserveMetStatus()
                || lot.isReserveMet() == null) {
            reserveMetText.setVisibility(View.GONE);
        } else {
            final ColorManager colorManager = AppStringUtils.currentColorManager();

            reserveMetText.setText(lot.isReserveMet() ? R.string.item_review_details_reserve_met
                    : R.string.item_review_details_reserve_not_met);
            reserveMetText.setTextColor(lot.isReserveMet() ? colorManager.getReservePriceLabelTextColor()
                    : colorManager.getReserveNotMetLabelTextColor());
            reserveMetText.setVisibility(View.VISIBLE);
        }
    }

    public void bindFooterText() {
        // Only an embedded screen shows the configured footer text.
        if (footerText == null || !isEmbedded) {
            return;
        }

        ConfigurationManager configurationManager = brandingController.getConfigurationManager();

        if (configurationManager.hasBiddingRoomFooterText()) {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(configurationManager.getBiddingRoomFooterText());
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // Reloads from the current detail URL.
        reloadLot();
    }


    public void onEventMainThread(LotCommentsResponseEvent event) {
        // Not filtered by lot; the latest response fills the card. At most the first two comments
        // are listed, the write button appears for active lots, and view-all with the server total
        // appears only from two comments up. Example: 30 returned with a total of 45 show 2
        // comments and a view-all label with 45.
        LogUtil.LOGD(LotItemReviewFragment.TAG, "LotCommentsResponse()");
        this.comments = event.comments;

        int totalCount = this.commentsCount = event.response.getTotalResultCount();

        AuctionLotSummaryEntry currentLot = lot;
        if (currentLot != null) {
            CommentsClickHandler handler = this.commentsHandler;
            ViewGroup layout = commentsLayout;
            ArrayList<CommentEntry> commentList = this.comments;

            TextView noCommentsDisclaimer = layout.findViewById(R.id.noCommentsDisclaimer);
            RecyclerView commentsList = layout.findViewById(R.id.commentsList);
            TextView viewAllComments = layout.findViewById(R.id.viewAllComments);
            View dividerButtons = layout.findViewById(R.id.dividerButtons);
            TextView writeComment = layout.findViewById(R.id.writeComment);

            writeComment.setVisibility(currentLot.isActive() ? View.VISIBLE : View.GONE);
            writeComment.setOnClickListener(handler);
            TextViewUtils.setTextViewDrawableColor(writeComment, writeComment.getCurrentTextColor());

            if (commentList.isEmpty()) {
                noCommentsDisclaimer.setVisibility(View.VISIBLE);
                noCommentsDisclaimer.setText(currentLot.isActive()
                        ? R.string.no_comments_disclaimer
                        : R.string.no_comments_past_disclaimer);
                commentsList.setVisibility(View.GONE);
                viewAllComments.setVisibility(View.GONE);
            } else {
                noCommentsDisclaimer.setVisibility(View.GONE);
                commentsList.setVisibility(View.VISIBLE);

                // show at most the first two comments
                ArrayList<CommentEntry> shownComments =
                        new ArrayList<>(commentList.subList(0, Math.min(commentList.size(), 2)));
                CommentsAdapter adapter = new CommentsAdapter(shownComments, handler.listener);
                commentsList.setLayoutManager(new LinearLayoutManager(layout.getContext()));
                commentsList.setNestedScrollingEnabled(false);
                commentsList.setAdapter(adapter);

                if (commentList.size() < 2) {
                    viewAllComments.setVisibility(View.GONE);
                    dividerButtons.setVisibility(View.GONE);
                } else {
                    viewAllComments.setText(layout.getResources()
                            .getString(R.string.view_all_comments_count, Integer.valueOf(totalCount)));
                    viewAllComments.setVisibility(View.VISIBLE);
                    viewAllComments.setOnClickListener(handler);
                }
            }
        }

    }

    public void onEventMainThread(LotCommentsErrorEvent event) {
        // Shows the error's localized message as an alert.
        LogUtil.LOGD(LotItemReviewFragment.TAG, "LotCommentsResponse error");
        Throwable error = event.getError();
        CroutonWrapper.showAlert(this.getActivity(), error.getLocalizedMessage());
    }

    /**
     * Shows the comments card when comments are enabled and wires its click handling.
     *
     * @param commentsLayout The root layout of the comments card, may be null.
     */
    public void bindComments(ConstraintLayout commentsLayout){
        if (commentsLayout == null){
            return;
        }
        if (DefaultBuildRules.getInstance().isUsingComments()) {
            // Comment clicks reach commentListener only when comments are enabled.
            commentsHandler.listener = commentListener;

            commentsLayout.setVisibility(View.VISIBLE);
        } else {
            commentsLayout.setVisibility(View.GONE);
        }
    }
}
