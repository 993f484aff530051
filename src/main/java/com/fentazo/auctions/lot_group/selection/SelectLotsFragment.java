/*
 * Shows the lots of the group on the block as checkboxes and lets the winner check up to the
 * allowed number. Arguments arrive parcelled through create and are read in onCreateView, which
 * builds one checkbox per lot. Every check or uncheck goes through onLotChecked, which maintains
 * selectedLotIds and reports its size to the activity. The confirm button posts the chosen ids on
 * the live-sales bus. The fragment listens on that bus only between onStart and onStop, and a
 * SelectingLotsFinishedMessage closes it and hands over to the activity.
 */
package com.fentazo.auctions.lot_group.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentazo.auctions.LotQueryFragment;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.selection.messages.SelectingLotsFinishedMessage;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.api.live.LiveSales;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.SelectedLotCount;
import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The winner of a group of lots chooses the lots they take (at most the message's lotsToTake);
 * the host is told the count as it changes. Confirming sends the choice to the room; when the
 * room took it, the host shows the confirmation and this screen closes.
 */
public class SelectLotsFragment extends Fragment {

    private static final String ARG_LOT_WRAPPER = "arg_lot_wrapper";
    private static final String ARG_START_MESSAGE = "arg_start_selecting_lots_message";

    public LotWrapper lotWrapper;
    public StartSelectingLotsMessage startMessage;
    public final List<String> selectedLotIds = new ArrayList<>();

    /**
     * The factory the host must use: onCreateView reads both arguments back, and requireArguments
     * throws if the fragment was built without them.
     */
    public static SelectLotsFragment create(LotWrapper wrapper, StartSelectingLotsMessage message) {
        SelectLotsFragment fragment = new SelectLotsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOT_WRAPPER, wrapper);
        args.putParcelable(ARG_START_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every view creation, so after recreation the fields come back
        // from the saved arguments; the LotWrapper comes back through its JSON parcel form.
        lotWrapper = requireArguments().getParcelable(ARG_LOT_WRAPPER);
        startMessage = requireArguments().getParcelable(ARG_START_MESSAGE);
        View view = inflater.inflate(R.layout.fragment_select_lots, container, false);
        ((TextView) view.findViewById(R.id.txtSelectLotsTitle)).setText(
                getString(R.string.live_sales_select_lots, startMessage.getLotsToTake()));
        LinearLayout lotsContainer = view.findViewById(R.id.selectLotsContainer);
        // One checkbox per lot, in list order; the listener below collects the checked ids.
        for (final AuctionLotDetailEntry lot : lotWrapper.getLots()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(getString(R.string.live_sales_group_lot, lot.getLotNumber(), lot.getTitle()));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // The loop variable is final, so each box reports its own lot's id.
                    onLotChecked(button, lot.getId(), checked);
                }
            });
            lotsContainer.addView(box);
        }
        view.findViewById(R.id.btnConfirmSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted while no lot is checked, so tapping confirm with an empty
                // choice does nothing.
                if (!selectedLotIds.isEmpty()) {
                    // The event gets a copy of the list, so later checks on this screen do not
                    // change the event already sent.
                    BaseApplication.get(requireContext()).getLiveSalesEventBus().post(
                            new LiveSales.SelectLotsEvent(startMessage.getGroupId(), new ArrayList<>(selectedLotIds)));
                }
            }
        });
        return view;
    }

    /** A lot past the number the winner may take stays unchecked. */
    public void onLotChecked(CompoundButton button, String lotId, boolean checked) {
        // At the limit, a new check is reverted at once: with lotsToTake 2 and two ids already
        // held, a third box is unchecked and nothing is added.
        if (checked && selectedLotIds.size() >= startMessage.getLotsToTake()) {
            // Unchecking re-enters this method with checked false. Removing an id that was never
            // added changes nothing, and the unchanged count is reported again.
            button.setChecked(false);
            return;
        }
        if (checked) {
            selectedLotIds.add(lotId);
        } else {
            selectedLotIds.remove(lotId);
        }
        // The host is told the count only when it implements SelectedLotCount; otherwise the count
        // is not reported.
        if (getActivity() instanceof SelectedLotCount) {
            ((SelectedLotCount) getActivity()).setSelectedLotCount(selectedLotIds.size());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the fragment registers only while started, a finished message that arrives while
        // it is stopped is not delivered here.
        BaseApplication.get(requireContext()).getLiveSalesEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseApplication.get(requireContext()).getLiveSalesEventBus().unregister(this);
    }

    /**
     * The bus calls this on the main thread while the fragment is registered. It pops this screen
     * and passes the wrapper, the start message and the reply to the activity if the activity
     * implements LotQuerySelectionListener.
     */
    public void onEventMainThread(SelectingLotsFinishedMessage message) {
        getParentFragmentManager().popBackStack();
        if (getActivity() instanceof LotQueryFragment.LotQuerySelectionListener) {
            ((LotQueryFragment.LotQuerySelectionListener) getActivity())
                    .openLotSelectionConfirmed(lotWrapper, startMessage, message);
        }
    }
}
