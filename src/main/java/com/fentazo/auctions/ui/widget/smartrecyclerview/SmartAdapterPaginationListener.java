package com.fentazo.auctions.ui.widget.smartrecyclerview;

/**
 * Told by a SmartRecyclerAdapter when its last loaded item is shown and more items exist.
 */
public interface SmartAdapterPaginationListener {

    /** Asks for the page that starts at this offset (the number of items loaded). */
    void onLoadMore(int offset);
}
