/*
 * Starts WebViewActivity with the lot's getNda() value as the page, marked as not top-level.
 */
package app.auction.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentazo.auctions.ui.WebViewActivity;

/**
 * The NDA prompt's "Show NDA" button: opens the lot's non-disclosure agreement in WebViewActivity.
 */
public final class ShowNdaClickListener implements DialogInterface.OnClickListener {

    private final ItemReviewDetailsFragment fragment;

    public ShowNdaClickListener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        // This only shows the agreement; the agreed flag is written by AgreeNdaClickListener, not
        // here.
        intent.putExtra(WebViewActivity.ARG_PAGE, fragment.lot.getNda());
        intent.putExtra(WebViewActivity.ARG_TOP_LEVEL, false);
        fragment.startActivity(intent);
    }
}
