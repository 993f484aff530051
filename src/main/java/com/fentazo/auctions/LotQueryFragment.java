/*
 * Pages the auction's lots into a recycler through a SmartPaginationHelper. When the adapter asks
 * for more, query builds a URL with a page size of 20, keeps it in queryUrl and has the lot
 * controller run it, and the answer comes back on the main thread as a LotQueryResponseEvent. An
 * answer is matched to the latest request by URL, so a late answer to an older query is dropped.
 * jumpToLot sets a lot number that is cleared by scrolling to it when the page holding it arrives.
 * The bus registration lasts only from onStart to onStop, so answers that arrive while the
 * fragment is stopped are lost.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.adapter.TimelineRecyclerAdapter;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.lot_group.entities.LotWrapper;
import com.fentazo.auctions.lot_group.review.LotClickedMessage;
import com.fentazo.auctions.lot_group.selection.messages.SelectingLotsFinishedMessage;
import com.fentazo.auctions.lot_group.selection.messages.StartSelectingLotsMessage;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiUrlParamBuilder;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartAdapterPaginationListener;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartPaginationHelper;
import com.fentazo.auctions.ui.widget.smartrecyclerview.SmartRecyclerAdapter;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.vanzantauctions.R;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * The auction's lots, a page of 20 at a time, as a list or a grid (the live room's all-lots
 * list). A tap on a lot goes to the host's LotQueryPagingListener.
 */
public class LotQueryFragment extends BaseFragment {

    /**
     * Every query, jumps included, asks for this many lots.
     */
    public static final int PAGE_SIZE = 20;

    /** What the lists ask of their host. */
    public interface LotQueryCallbacks {
        /** The all-lots button was tapped. */
        void onAllLotsClicked();

        /** The customer signed in from the list. */
        void userLoggedIn();
    }

    /** A lot of the paged list (or of the timeline) was tapped. */
    public interface LotQueryPagingListener {
        void onTimelineLotClicked(int position, AuctionLotSummaryEntry entry);
    }

    /** What choosing lots of a group asks of the host. */
    public interface LotQuerySelectionListener {
        /** A lot of a group's review was tapped. */
        void onMessage(LotClickedMessage lotClickedMessage);

        /** The group's details. */
        void openGroupDetails(AuctionLotDetailEntry entry);

        /** The room took the winner's choice: show what was chosen. */
        void openLotSelectionConfirmed(LotWrapper wrapper, StartSelectingLotsMessage startSelectingLotsMessage,
                                       SelectingLotsFinishedMessage selectingLotsFinishedMessage);
    }

    public SmartPaginationHelper paginationHelper;
    public AuctionSummaryEntry auction;
    public String queryUrl;
    public String jumpToLotNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lot_query, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.lotQueryRecyclerView);
        paginationHelper = new SmartPaginationHelper(requireActivity(), recyclerView, 1,
                new TimelineRecyclerAdapter(requireContext()));
        paginationHelper.adapter.setOnItemClickListener(new SmartRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A null entry at the tapped position is ignored, and so is a tap when the host
                // doesn't implement LotQueryPagingListener.
                AuctionLotSummaryEntry entry = paginationHelper.adapter.getItem(position);
                if (entry != null && getActivity() instanceof LotQueryPagingListener) {
                    ((LotQueryPagingListener) getActivity()).onTimelineLotClicked(position, entry);
                }
            }
        });
        paginationHelper.adapter.setSmartAdapterPaginationListener(new SmartAdapterPaginationListener() {
            @Override
            public void onLoadMore(int offset) {
                // Depends on auction having been set, which jumpToLot does.
                query(new AuctionsApiUrlParamBuilder(auction.getLotUrl()).setOffset(offset));
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the bus so onEventMainThread receives the lot answers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** Loads the page that holds the lot and scrolls to it. */
    public void jumpToLot(String lotNumber, AuctionSummaryEntry auction) {
        this.auction = auction;
        jumpToLotNumber = lotNumber;
        // No offset is set here; where the page starts is read from the response's
        // page_start_offset.
        query(new AuctionsApiUrlParamBuilder(auction.getLotUrl()).goToLot(lotNumber));
    }

    private void query(AuctionsApiUrlParamBuilder builder) {
        // Stored before the request is sent, so the handler can recognise its own answer; a newer
        // query makes answers to older ones be ignored.
        queryUrl = builder.setPageSize(PAGE_SIZE).build();
        getLotController().queryLots(queryUrl, true);
    }

    public void onEventMainThread(LotQueryResponseEvent event) {
        // The bus is shared, so answers to other URLs are skipped, as are answers that arrive
        // before onCreateView has built the helper.
        if (!event.queryUrl.equals(queryUrl) || paginationHelper == null) {
            return;
        }
        // Items are placed at the page's absolute start, so pages may arrive in any order; for
        // example, offset 40 with 20 lots fills positions 40 to 59.
        int offset = event.queryInfo.page_start_offset;
        paginationHelper.adapter.setTotalItems(event.queryInfo.total_num_results);
        paginationHelper.adapter.addItems(event.lots, offset);
        for (int i = 0; i < event.lots.size(); i++) {
            if (jumpToLotNumber != null && jumpToLotNumber.equals(event.lots.get(i).getLotNumber())) {
                // The position is absolute: the lot at index 3 of a page starting at 40 goes to
                // position 43. Clearing the number stops later pages from scrolling again.
                paginationHelper.recyclerView.scrollToPosition(offset + i);
                jumpToLotNumber = null;
            }
        }
    }

    /** The lots loaded; none before the list shows. */
    public List<AuctionLotSummaryEntry> getItems() {
        // The empty list cannot be changed, so callers must not add to it.
        return paginationHelper == null ? Collections.<AuctionLotSummaryEntry>emptyList() : paginationHelper.adapter.getItems();
    }

    public void updateItem(int position, AuctionLotSummaryEntry entry) {
        // Positions outside the loaded range are ignored instead of throwing.
        if (paginationHelper != null && position >= 0 && position < paginationHelper.adapter.getItemCount()) {
            paginationHelper.adapter.setItem(position, entry);
        }
    }

    /** Two lots a row in grid mode, one in list mode. */
    public void setGridMode(boolean grid) {
        // Only the span count changes; the adapter and the loaded items stay as they are.
        if (paginationHelper != null) paginationHelper.layoutManager.setSpanCount(grid ? 2 : 1);
    }
}
