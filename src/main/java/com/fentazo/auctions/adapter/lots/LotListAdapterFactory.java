/*
 * Builds a LotListRecyclerAdapter, passing the context, fragment manager, auction and layout type
 * through unchanged. Callers attach the listeners to the returned adapter afterwards through its
 * setters.
 */
package com.fentazo.auctions.adapter.lots;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.fentazo.auctions.svc.node.AuctionSummaryEntry;

/**
 * Makes the lot list adapter of the screens that list lots.
 */
public class LotListAdapterFactory {

    public static LotListRecyclerAdapter createAdapterInstance(Context context, FragmentManager fragmentManager,
                                                               AuctionSummaryEntry auction, int layoutType) {
        return new LotListRecyclerAdapter(context, fragmentManager, auction, layoutType);
    }
}
