/*
 * Opens the given URL in WebViewActivity, started from the fragment and marked as not top-level.
 * It returns null, as the Void result type requires.
 */
package app.auction.ui;

import android.content.Intent;

import com.fentazo.auctions.ui.WebViewActivity;

import java9.util.function.Function;

public final class WebPageOpener implements Function<String, Void>{
  
  public final ItemReviewDetailsFragment fragment;

  public WebPageOpener(ItemReviewDetailsFragment contentFragment) {
    this.fragment = contentFragment;
  }

  @Override
  public Void apply(String url) {
    ItemReviewDetailsFragment contentFragment = this.fragment;
    Intent intent = new Intent(contentFragment.getActivity(), WebViewActivity.class);
    intent.putExtra(WebViewActivity.ARG_PAGE, url);
    intent.putExtra(WebViewActivity.ARG_TOP_LEVEL, false);
    contentFragment.startActivity(intent);
    return null;
  }
}
