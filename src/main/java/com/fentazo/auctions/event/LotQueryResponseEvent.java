/*
 * Keys one page of results by the query URL, the same key LotQueryErrorEvent carries, so a
 * listener can pair either outcome with its request.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.QueryInfo;

import java.util.List;

/**
 * One page of a lot query: the URL that was asked, the paging info and the lots of the page.
 */
public class LotQueryResponseEvent {

    public final String queryUrl;
    public final QueryInfo queryInfo;
    /**
     * The list reference is stored as passed, not copied.
     */
    public final List<AuctionLotSummaryEntry> lots;

    public LotQueryResponseEvent(String queryUrl, QueryInfo queryInfo, List<AuctionLotSummaryEntry> lots) {
        this.queryUrl = queryUrl;
        this.queryInfo = queryInfo;
        this.lots = lots;
    }
}
