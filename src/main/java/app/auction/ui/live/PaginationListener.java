/*
 * Turns the adapter's item offset into a page index by integer division: offset 40 or 45 both ask
 * for page 2 of 20 lots, along with the adapter's current item count.
 */
package app.auction.ui.live;

import com.fentazo.auctions.ui.LiveSalesActivity;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartAdapterPaginationListener;

/**
 * Loads the timeline's next page of 20 lots when its last loaded lot shows.
 */
public class PaginationListener implements SmartAdapterPaginationListener {

    public static final int PAGE_SIZE = 20;

    public final LiveSalesActivity activity;

    public PaginationListener(LiveSalesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int offset) {
        activity.loadLotPage(offset / PAGE_SIZE, PAGE_SIZE, activity.paginationHelper.adapter.getItemCount());
    }
}
