package com.fentazo.auctions.ui.widget.smartrecyclerview;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;

/**
 * Sets a RecyclerView up as a grid over a paged lot adapter, and keeps the listeners of its paging
 * and item taps.
 */
public class SmartPaginationHelper {

    public final RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public SmartRecyclerAdapter<AuctionLotSummaryEntry> adapter;
    public SmartRecyclerAdapter.OnItemClickListener itemClickListener;
    public SmartAdapterPaginationListener paginationListener;

    public SmartPaginationHelper(Activity activity, RecyclerView recyclerView, int columns,
                                 SmartRecyclerAdapter<AuctionLotSummaryEntry> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        layoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setPaginationListener(SmartAdapterPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }
}
