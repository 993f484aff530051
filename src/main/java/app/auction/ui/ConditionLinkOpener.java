/*
 * Receives a url as a Function and starts WebViewActivity on that page from the lot fragment, with
 * ARG_TOP_LEVEL set to false.
 */
package app.auction.ui;

import android.content.Intent;

import com.fentazo.auctions.ui.WebViewActivity;

import java9.util.function.Function;

/**
 * Opens a link of the lot's condition text in WebViewActivity, as a page below the lot screen.
 */
public final class ConditionLinkOpener implements Function<String, Void> {

    private final ItemReviewDetailsFragment fragment;

    public ConditionLinkOpener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void apply(String url) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.ARG_PAGE, url);
        intent.putExtra(WebViewActivity.ARG_TOP_LEVEL, false);
        fragment.startActivity(intent);
        // Void allows no other value, so null is the only possible return.
        return null;
    }
}
