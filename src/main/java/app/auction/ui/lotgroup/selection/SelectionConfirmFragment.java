/*
 * Builds its whole view in onCreateView from the arguments. The group's lot numbers whose ids
 * appear in the finished message's selected ids are joined in group order and fill the
 * confirmation text. requireArguments throws when no arguments were set.
 */
package app.auction.ui.lotgroup.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.selection.messages.SelectingLotsFinishedMessage;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Tells the winner of a group which of its lots the room gave them (arguments: arg_lot_wrapper,
 * arg_start_selecting_lots_message, arg_selecting_lots_finished_message). Done closes it.
 */
public class SelectionConfirmFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_confirm, container, false);
        LotWrapper wrapper = requireArguments().getParcelable("arg_lot_wrapper");
        SelectingLotsFinishedMessage finished = requireArguments().getParcelable("arg_selecting_lots_finished_message");
        StringBuilder lots = new StringBuilder();
        // Lots 12, 13 and 14 with 12 and 14 selected give "12, 14".
        for (AuctionLotDetailEntry lot : wrapper.getLots()) {
            if (finished.getSelectedLotIds().contains(lot.getId())) {
                // The separator goes before every lot but the first, so there is no trailing
                // comma.
                if (lots.length() > 0) lots.append(", ");
                lots.append(lot.getLotNumber());
            }
        }
        ((TextView) view.findViewById(R.id.txtSelectionConfirm)).setText(
                getString(R.string.live_sales_selection_confirmed, lots.toString()));
        view.findViewById(R.id.btnSelectionDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the parent manager's back stack, which closes this fragment when it was
                // added as the top entry.
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
