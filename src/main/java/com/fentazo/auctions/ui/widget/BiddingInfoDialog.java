/*
 * Dialog fragment that shows a fixed explanation of percentage bidding, titled with the auction's
 * title. create stores the auction in the arguments, so a recreated dialog can rebuild from them,
 * and onCreateDialog reads it back from there.
 */
package com.fentazo.auctions.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Tells how bidding in percent works in the auction.
 */
public class BiddingInfoDialog extends DialogFragment {

    private static final String ARG_AUCTION = "auction";

    public static BiddingInfoDialog create(AuctionSummaryEntry auction) {
        BiddingInfoDialog dialog = new BiddingInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_AUCTION, auction);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was not made through create; a null auction
        // only leaves out the title.
        AuctionSummaryEntry auction = requireArguments().getParcelable(ARG_AUCTION);
        // The null listener on OK means the button just dismisses the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(auction != null ? auction.getTitle() : null)
                .setMessage(R.string.bidding_info_percentage)
                .setPositiveButton(R.string.btnOK, null)
                .create();
    }
}
