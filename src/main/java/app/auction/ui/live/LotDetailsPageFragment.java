package app.auction.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The live room's second page: the lot chosen from the timeline or the lists.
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

    public void showLot(AuctionLotSummaryEntry entry) {
        this.entry = entry;
        View view = getView();
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.txtDetailsLotNumber)).setText(
                getString(R.string.live_sales_lot_number, entry.getLotNumber()));
        ((TextView) view.findViewById(R.id.txtDetailsTitle)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.txtDetailsStatus)).setText(entry.getStatus());
    }

    /** The lot's review fragment on this page; null when none shows. */
    public LotItemReviewFragment getLotItemReviewFragment() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.lotReviewContainer);
        return fragment instanceof LotItemReviewFragment ? (LotItemReviewFragment) fragment : null;
    }
}
