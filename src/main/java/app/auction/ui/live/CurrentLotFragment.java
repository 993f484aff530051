/*
 * A page fragment that shows the lot on the block and, for a group, one row per lot. Both setLot
 * and showLotReviewFragment store the wrapper first and return when there is no view yet.
 * onViewCreated then replays setLot with the stored wrapper, so data given before the view exists
 * is shown once it does.
 */
package app.auction.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.LotQueryFragment;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.review.LotClickedMessage;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The live room's first page: the lot on the block, and for a group its lots (a tap on one goes
 * to the host as a LotClickedMessage).
 */
public class CurrentLotFragment extends Fragment {

    /**
     * Set directly by LiveSalesAdapter when a restored page replaces the adapter's own instance.
     */
    public LotWrapper lotWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_lot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (lotWrapper != null) {
            setLot(lotWrapper);
        }
    }

    public void setLot(LotWrapper wrapper) {
        lotWrapper = wrapper;
        View view = getView();
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.txtCurrentLotNumber)).setText(
                getString(R.string.live_sales_lot_number, wrapper.getLot().getLotNumber()));
        ((TextView) view.findViewById(R.id.txtCurrentLotTitle)).setText(wrapper.getLot().getTitle());
        // For a single lot the group rows are cleared; for a group they stay until
        // showLotReviewFragment rebuilds them.
        if (!wrapper.isGroup()) {
            ((LinearLayout) view.findViewById(R.id.groupLotsContainer)).removeAllViews();
        }
    }

    /** Lists the group's lots. */
    public void showLotReviewFragment(LotWrapper wrapper) {
        lotWrapper = wrapper;
        View view = getView();
        if (view == null) {
            return;
        }
        LinearLayout container = view.findViewById(R.id.groupLotsContainer);
        // Rows are rebuilt from scratch on each call, so calling it twice does not duplicate them.
        container.removeAllViews();
        for (final AuctionLotDetailEntry lot : wrapper.getLots()) {
            TextView row = new TextView(getContext());
            row.setText(getString(R.string.live_sales_group_lot, lot.getLotNumber(), lot.getTitle()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is checked at click time, so a row does nothing when the activity
                    // lacks the listener or the fragment is detached and getActivity is null.
                    if (getActivity() instanceof LotQueryFragment.LotQuerySelectionListener) {
                        ((LotQueryFragment.LotQuerySelectionListener) getActivity()).onMessage(new LotClickedMessage(lot));
                    }
                }
            });
            container.addView(row);
        }
    }
}
