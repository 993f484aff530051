/*
 * A holder interface grouping listener types; its nested listener is told which group was chosen.
 */
package app.auction.ui.lots;

import com.fentazo.auctions.svc.node.GroupEntry;

/**
 * Listeners of the lot selection screens.
 */
public interface LotSelectionListener {

    /** A group of lots was chosen. */
    interface GroupSelectionListener {
        void onGroupSelected(GroupEntry group);
    }
}
