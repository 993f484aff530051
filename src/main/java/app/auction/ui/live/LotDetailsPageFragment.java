/*
 * A page fragment showing a lot's number and status and, in a child container, an embedded review
 * fragment chosen by the build's premium-layout rule. showLot stores the entry even when there is
 * no view, and onViewCreated replays it. The review is rebuilt only when the lot changes or none
 * is present, so repeated calls for the same lot just refresh the texts.
 */
package app.auction.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auction.ui.ItemReviewDetailsFragment;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.LotItemReviewFragmentPremiumImpl;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The live room's second page: the lot chosen from the timeline or the lists, with its review.
 */
public class LotDetailsPageFragment extends Fragment {

    public AuctionLotSummaryEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lot_details_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (entry != null) {
            showLot(entry);
        }
    }

    /** The lot's number and status, and its details in the lot review (ItemReviewDetailsFragment, embedded). */
    public void showLot(AuctionLotSummaryEntry entry) {
        // This is computed before the field is overwritten; after the assignment the comparison
        // would always see the same lot.
        boolean otherLot = this.entry == null || !Utils.equals(this.entry.getId(), entry.getId());
        this.entry = entry;
        View view = getView();
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.txtDetailsLotNumber)).setText(
                getString(R.string.live_sales_lot_number, entry.getLotNumber()));
        ((TextView) view.findViewById(R.id.txtDetailsStatus)).setText(entry.getStatus());
        // The second test matters on replay. onViewCreated passes the stored entry, so otherLot is
        // false, but the new view has no review yet and one must be created.
        if (otherLot || getLotItemReviewFragment() == null) {
            LotItemReviewFragment review = DefaultBuildRules.getInstance().hasPremiumLayout()
                    ? new LotItemReviewFragmentPremiumImpl() : new ItemReviewDetailsFragment();
            Bundle args = new Bundle();
            args.putParcelable(LotItemReviewFragment.ARG_LOT, entry);
            args.putString(LotItemReviewFragment.ARG_DETAIL_URL, "/v1/live/lots/" + entry.getId());
            args.putBoolean(LotItemReviewFragment.ARG_IS_UPCOMING, true);
            args.putBoolean(LotItemReviewFragment.ARG_IS_EMBEDDED, true);
            review.setArguments(args);
            // commitNow runs the transaction at once, so getLotItemReviewFragment finds the new
            // review right after this call.
            getChildFragmentManager().beginTransaction().replace(R.id.lotReviewContainer, review).commitNow();
        }
    }

    /** The lot's review fragment on this page; null when none shows. */
    public LotItemReviewFragment getLotItemReviewFragment() {
        // getChildFragmentManager throws when the fragment is not attached, hence the early null.
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.lotReviewContainer);
        return fragment instanceof LotItemReviewFragment ? (LotItemReviewFragment) fragment : null;
    }
}
