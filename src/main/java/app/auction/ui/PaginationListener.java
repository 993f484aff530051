/*
 * Called by the list when it needs more items. It rebuilds the lots url with the build's fieldsets
 * and the given offset, then sends it through lotQueryService.
 */
package app.auction.ui;

import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.node.Fieldset;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartAdapterPaginationListener;
import com.fentazo.auctions.util.DefaultBuildRules;

import java.util.Arrays;

/**
 * Asks for the next page of the bid list's lots: the list's query from that offset becomes the
 * pending query, so its response is taken.
 */
public class PaginationListener implements SmartAdapterPaginationListener {

    public final UserBidListFragment fragment;

    public PaginationListener(UserBidListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int offset) {
        // Until both the list url and the query service exist there is nothing to query, so the
        // call is dropped.
        if (fragment.lotsUrl == null || fragment.lotQueryService == null) return;
        AuctionsApiUrlParamBuilder builder = new AuctionsApiUrlParamBuilder(fragment.lotsUrl);
        Fieldset[] fieldsets = DefaultBuildRules.getInstance().getLotQueryFieldsets();
        // With no configured fieldsets, no fieldset is set on the builder.
        if (fieldsets != null) {
            builder.setFieldset(Arrays.asList(fieldsets));
        }
        String queryUrl = builder.setOffset(offset).build();
        // Stored before the query is sent, so a response that arrives can be matched against this
        // url.
        fragment.pendingQueryUrl = queryUrl;
        fragment.lotQueryService.queryLots(queryUrl, true);
    }
}
