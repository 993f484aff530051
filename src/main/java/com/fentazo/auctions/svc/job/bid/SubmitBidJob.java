package com.fentazo.auctions.svc.job.bid;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.util.LogUtil;

/**
 * Sends the customer's bid (absentee or proxy, up to its maximum) on a lot to the backend.
 */
public class SubmitBidJob extends BaseApiJob {

    public final String auctionId;
    public final String lotId;
    public final BidEntry bid;

    public SubmitBidJob(String auctionId, String lotId, BidEntry bid) {
        this.auctionId = auctionId;
        this.lotId = lotId;
        this.bid = bid;
    }

    @Override
    protected void run() throws Exception {
        RestClient.send("POST", AuctionsApiURLs.getAuctionLotsUrl(auctionId) + "/" + lotId + "/bids", bid, BidEntry.class);
    }

    @Override
    protected void onError(Throwable error) {
        LogUtil.LOGE("SubmitBidJob", "bid on lot %s failed: %s", lotId, error.getMessage());
    }
}
