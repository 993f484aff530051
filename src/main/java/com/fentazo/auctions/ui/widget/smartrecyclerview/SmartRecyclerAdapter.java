/*
 * Keeps the loaded items in one list whose index is the item's position. Pages arrive through
 * addItems, while setTotalItems says how many items exist in all. Subclasses call onPositionBound
 * as they bind rows. requestedOffset remembers the last offset asked for, and removeAll clears it
 * together with the items. The live position's old and new rows are redrawn whenever it changes.
 */
package com.fentazo.auctions.ui.widget.smartrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over items loaded page by page. Each page is placed at its start offset;
 * showing the last loaded item asks the pagination listener, once per offset, for the next page
 * while fewer than the total items are loaded.
 */
public abstract class SmartRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A tap on the item at a position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * May hold null for positions not loaded yet (see addItems); getItem then returns null, so
     * subclasses that bind a row must allow for it.
     */
    protected final List<T> items = new ArrayList<>();
    /**
     * Stays 0 until setTotalItems is called, and while it is 0 no next page is ever asked for.
     */
    protected int totalItems;
    protected OnItemClickListener onItemClickListener;
    protected SmartAdapterPaginationListener paginationListener;
    /**
     * -1 means nothing has been asked for yet; it never equals a list size, so the first request
     * always goes out.
     */
    private int requestedOffset = -1;
    /** The position of the lot on the block in a live room's timeline; -1 for none. */
    protected int livePosition = -1;

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItem(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /** Places a page at its offset; positions before it that are not loaded yet hold null. */
    public void addItems(List<T> page, int offset) {
        for (int i = 0; i < page.size(); i++) {
            int position = offset + i;
            // Example: with 20 items loaded, a page of 10 at offset 40 fills positions 20 to 39
            // with null, then takes 40 to 49. A page at offset 10 would instead overwrite
            // positions 10 to 19.
            while (items.size() < position) {
                items.add(null);
            }
            if (position < items.size()) {
                items.set(position, page.get(i));
            } else {
                items.add(page.get(i));
            }
        }
        // The whole list is redrawn because a page may both replace and append rows.
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        totalItems = 0;
        // Cleared so the first page after a reload can be asked for again, even at an offset that
        // was requested before.
        requestedOffset = -1;
        notifyDataSetChanged();
    }

    /** The number of items loaded. */
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Null placeholders are counted too, so the list shows rows for the gaps.
        return items.size();
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /** How many items there are in all, loaded or not. */
    public int getTotalItems() {
        return totalItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSmartAdapterPaginationListener(SmartAdapterPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    public void setLivePosition(int position) {
        int previous = livePosition;
        livePosition = position;
        // Both the old and the new row are redrawn so the live mark moves; positions outside the
        // loaded items are skipped.
        if (previous >= 0 && previous < items.size()) notifyItemChanged(previous);
        if (position >= 0 && position < items.size()) notifyItemChanged(position);
    }

    public int getLivePosition() {
        return livePosition;
    }

    /** Whether two items are the same one (a newer copy of it, say); subclasses compare ids. */
    protected boolean isSameItem(T a, T b) {
        // By default, the same object or equals; null matches only null.
        return a == b || (a != null && a.equals(b));
    }

    /** The position of the item, or of its older copy; -1 when it is not loaded. */
    public int getPositionOfItem(T item) {
        // A linear search, so each lookup costs one pass over the loaded items.
        for (int i = 0; i < items.size(); i++) {
            if (isSameItem(items.get(i), item)) return i;
        }
        return -1;
    }

    /** Puts each given item in the place of its older copy; items not loaded are left out. */
    public void updateItems(List<? extends T> updated) {
        for (T item : updated) {
            int position = getPositionOfItem(item);
            // Older copies are replaced in place; an item that is not found is not added.
            if (position >= 0) items.set(position, item);
        }
        notifyDataSetChanged();
    }

    /** Subclasses call this when they bind a position. */
    protected void onPositionBound(final int position) {
        int loaded = items.size();
        // Example: 20 of 50 loaded; binding position 19 asks for offset 20. Binding 19 again
        // before that page arrives asks nothing, and if the page never comes, offset 20 is not
        // asked for again until removeAll. Once 30 are loaded, binding 29 asks for 30; at 50 of 50
        // requests stop.
        if (position == loaded - 1 && loaded < totalItems && requestedOffset != loaded
                && paginationListener != null) {
            requestedOffset = loaded;
            paginationListener.onLoadMore(loaded);
        }
    }
}
