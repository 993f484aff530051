/*
 * Opens DocumentActivity to show a lot's documents when the "view all" action of a DocumentView is
 * clicked. The lot is passed in the intent under DocumentActivity.KEY_LOT_DETAIL, and the fragment
 * starts the activity.
 */
package app.auction.ui;

import android.content.Intent;
import android.view.View;

import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.ui.DocumentActivity;
import com.fentazo.auctions.ui.widget.DocumentView;

public final class DocumentViewAllListener implements
        DocumentView.OnViewAllClickListener {
    private final ItemReviewDetailsFragment fragment;
    private final AuctionLotDetailEntry lot;

    public DocumentViewAllListener(final ItemReviewDetailsFragment fragment,
            final AuctionLotDetailEntry lot) {
        this.fragment = fragment;
        this.lot = lot;
    }

    @Override
    public void onViewAllClick(View view) {
        // Building the intent from the fragment's activity means the fragment must still be
        // attached when the click arrives.
        Intent intent = new Intent(this.fragment.getActivity(), DocumentActivity.class);
        intent.putExtra(DocumentActivity.KEY_LOT_DETAIL, this.lot);
        this.fragment.startActivity(intent);
    }
}
