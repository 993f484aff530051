/*
 * Builds the bid screen from its arguments in onCreate, then fills the current-bid label and
 * configures the AbsenteeBidView in onCreateView. A bid entered in that view comes back through
 * onSubmitBidButtonClick and goes to BidController with the lot's auction id and lot id. The
 * result arrives as an EventBus event, received only between onStart and onStop, and is handed to
 * mCallbacks, which onAttach sets when the host implements PlaceBidCallbacks.
 */
package app.auction.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentazo.auctions.PlaceBidFragment;
import com.fentazo.auctions.event.SubmitBidErrorEvent;
import com.fentazo.auctions.event.SubmitBidSuccessEvent;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.LotStatusViewHelper;
import com.fentazo.auctions.vanzantauctions.R;

import de.greenrobot.event.EventBus;

/**
 * The standard bid placement screen, which PlaceBidFragment.newInstance gives when no branded
 * class exists and the build rules don't pick the V2 screen. It reads its lot, group and mode
 * from the arguments newInstance sets. It shows the lot's current bid and takes the customer's
 * bid (absentee or proxy, by the mode) through BidController; SubmitBidJob's result goes to the
 * host, whose PlaceBidCallbacks show it.
 */
public class StandardPlaceBidFragment extends PlaceBidFragment implements AbsenteeBidView.Callbacks {

    /**
     * Read from ARG_IS_JUMP_THE_BID in onCreate; false when that argument is absent.
     */
    public boolean mIsJumpTheBid;
    /** The auction of an auction-level bid (no lot). */
    public AuctionSummaryEntry mAuctionEntry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mCallbacks is set only when the host implements PlaceBidCallbacks.
        if (context instanceof PlaceBidCallbacks) {
            mCallbacks = (PlaceBidCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The parcelable array holds the lot and the group at the AUCTION_DETAIL_KEY and GROUP_KEY
        // indexes, as newInstance packed them.
        Parcelable[] parcelables = args.getParcelableArray(PARCELABLES_KEY);
        mAuctionLotSummaryEntry = (AuctionLotSummaryEntry) parcelables[AUCTION_DETAIL_KEY];
        mGroupEntry = (GroupEntry) parcelables[GROUP_KEY];
        // mMode keeps its current value when MODE_KEY is absent.
        mMode = args.getInt(MODE_KEY, mMode);
        mIsJumpTheBid = args.getBoolean(ARG_IS_JUMP_THE_BID);
        mAuctionEntry = args.getParcelable(AUCTION_ENTRY_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_place_bid, container, false);
        // Only a detail entry is passed to the status helper; for a plain summary entry the label
        // keeps the text from the layout.
        if (mAuctionLotSummaryEntry instanceof AuctionLotDetailEntry) {
            AuctionLotDetailEntry lot = (AuctionLotDetailEntry) mAuctionLotSummaryEntry;
            LotStatusViewHelper.instantiate(lot.getAuction(), true).stateBasedStatusText(getActivity(),
                    lot.getAuction(), lot, (TextView) root.findViewById(R.id.lblCurrentBid), null);
        }
        AbsenteeBidView bidView = root.findViewById(R.id.absenteeBidView);
        // Any mode other than MODE_PROXY_BID shows the absentee form.
        bidView.setMode(mMode == MODE_PROXY_BID ? AbsenteeBidView.Mode.PROXY_BID : AbsenteeBidView.Mode.ABSENTEE_BID);
        bidView.setListener(this);
        // This is the placement screen: its entry takes the bid.
        bidView.btnPlaceBid.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is started, so success and error events reach only a
        // visible screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, which pairs with each registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSubmitBidButtonClick(BidEntry bid) {
        // The auction id comes from the lot itself, not from mAuctionEntry.
        BaseApplication.getAppInstance().getBidController().submitBid(
                mAuctionLotSummaryEntry.getAuction().getId(), mAuctionLotSummaryEntry.getId(), bid);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the callbacks can
     * update views.
     */
    public void onEventMainThread(SubmitBidSuccessEvent event) {
        mCallbacks.onPlaceBidSuccess();
    }

    /** The backend's message; the screen stays open for another bid. */
    public void onEventMainThread(SubmitBidErrorEvent event) {
        mCallbacks.onPlaceBidError(event.error.getMessage());
    }

    // The lot screen's other bid view actions have no part here.

    @Override
    public void onDismissed() {
    }

    @Override
    public void onPlaceBidButtonClick() {
    }

    @Override
    public void onProxyBidButtonClick() {
    }

    @Override
    public void onAddToGroupButtonClick() {
    }

    @Override
    public void onEditButtonClick(boolean isProxy) {
    }
}
