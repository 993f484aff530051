/*
 * Shared base for the bid-list fragments. It declares the host contracts as nested interfaces and
 * gives subclasses helpers that open or close the soft keyboard. Hosts implement the interfaces
 * that apply to them, and the default methods let hosts without groups or an empty-view action
 * skip those calls.
 */
package com.fentazo.auctions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.util.BaseFragment;

/**
 * Base of the fragments that list the customer's bids, and the listeners their hosts implement.
 */
public abstract class BidListFragment extends BaseFragment {

    /** What a bid list asks of its host. */
    public interface BidListListener {
        void onLotItemClick(int position, AuctionLotSummaryEntry entry);

        void onWatchLotItemClick(int position, AuctionLotSummaryEntry entry);

        /** A group of lots was chosen; the lot is the list's first. Hosts without groups ignore it. */
        default void onLotGroupSelected(GroupEntry group, AuctionLotSummaryEntry lot) {
        }

        /** A tap on the empty list's message. */
        default void onEmptyViewClick() {
        }
    }

    /** A host that shows the auction of the list. */
    public interface AuctionInfoListener {
    }

    /** A host that acts on the bid list's actions. */
    public interface BidActionListener {
        void onEmptyMessageClick();
    }

    /** Opens the soft keyboard for the focused view. */
    public void showKeyboard() {
        // Prefers the activity's focused view and falls back to the fragment's root view.
        View focused = requireActivity().getCurrentFocus();
        if (focused == null) focused = getView();
        // Before the view exists or after it is gone there is nothing to show the keyboard for, so
        // the call does nothing.
        if (focused == null) return;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, which the system may decline.
        imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the soft keyboard. */
    public void hideKeyboard() {
        View view = getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view of the window supplies the token, so the root view works wherever focus is.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
