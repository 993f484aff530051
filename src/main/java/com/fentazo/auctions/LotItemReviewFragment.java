/*
 * Abstract lot-details screen. Subclasses bind a loaded lot, display its time left and carry out
 * watch, share and refresh, while the host receives the user's actions through
 * LotItemReviewListener. The ARG_ constants are the keys of the screen's argument bundle, and the
 * listener's default methods let a host implement only the core calls.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.auction.ui.LotDetailFragment;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.LotImageRecord;
import com.fentazo.auctions.util.DefaultBuildRules;

/**
 * Base of the fragments that show one lot's details, and what they ask of their host.
 */
public abstract class LotItemReviewFragment extends LotDetailFragment {

    /**
     * Tag under which the fragment can be found in a fragment manager.
     */
    public static final String TAG = "LotItemReviewFragment";

    public static final String ARG_DETAIL_URL = "LotItemReviewFragment.detailUrl";
    public static final String ARG_LOT = "LotItemReviewFragment.lot";
    public static final String ARG_IS_UPCOMING = "LotItemReviewFragment.isUpcoming";
    public static final String ARG_IS_ARTIST_WATCHED = "LotItemReviewFragment.isArtistWatched";
    public static final String ARG_IS_EMBEDDED = "LotItemReviewFragment.isEmbedded";
    public static final String ARG_IS_COMPACT_VIEW = "LotItemReviewFragment.isCompactView";

    /** What a lot's details ask of their host. */
    public interface LotItemReviewListener {
        void onWatchLot(AuctionLotSummaryEntry entry, boolean watched);

        void onWatchLotError(Exception e);

        void onWatchArtistError(Exception e);

        void onDescriptionClick(View v, AuctionLotDetailEntry entry);

        void onItemThumbnailClick(LotImageRecord[] urls, ImageView imageView, int startPosition);

        // The lot screen's other requests; a host that takes no part in them (the live room) ignores them.

        default void onLotDetailResponse(AuctionLotDetailEntry lot) {
        }

        default void onLotDetailErrorResponse(Exception error) {
        }

        default void onPlaceBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        }

        default void onPlaceProxyBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        }

        default void onJumpTheBidClick(AuctionLotDetailEntry lot, boolean isProxyBid) {
        }

        default void onShowGroupDetailsClick(AuctionLotDetailEntry lot) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's menu items (watch, refresh) are prepared by the fragment.
        setHasOptionsMenu(true);
    }

    /** The host's toolbar. */
    public Toolbar getSupportActionBar() {
        // Depends on getBaseActivity returning the hosting base activity, so this only works while
        // the fragment is attached to one.
        return getBaseActivity().getToolbar();
    }

    public boolean isLiveSalesEnabled() {
        // Read from the shared build rules on each call, not stored in the fragment.
        return DefaultBuildRules.getInstance().isLiveSalesEnabled();
    }

    public abstract void bindLotDetails(AuctionLotDetailEntry lot);

    /**
     * Takes text that is already formatted; the subclass only shows it.
     */
    public abstract void showTimeLeft(String timeLeft);

    public abstract void shareLot();

    public abstract void watchLot();

    public abstract void unwatchLot();

    public abstract boolean isWatched();

    /**
     * The flag tells the subclass whether to show the outbid dialog for this summary.
     */
    public abstract void setLotSummary(AuctionLotSummaryEntry summary, boolean showOutbidDialog);

    public abstract void refresh();


    /** The lot shown; null until loaded. */
    public abstract AuctionLotDetailEntry getLotDetail();

    /** The lot shown, with the customer's bid and watch state as they are now. */
    public AuctionLotSummaryEntry getLotEntry() {
        // Returns the detail entry as the summary, so this is null whenever getLotDetail is, and
        // it reflects whatever the subclass last stored.
        return getLotDetail();
    }
}
