/*
 * Backend job that posts a BidEntry to the lot's bids endpoint and announces the result on the
 * default bus, keyed by lotId.
 */
package com.fentazo.auctions.svc.job.bid;

import com.fentazo.auctions.event.SubmitBidErrorEvent;
import com.fentazo.auctions.event.SubmitBidSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.BidEntry;
import com.fentazo.auctions.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Sends the customer's bid (absentee or proxy, up to its maximum) on a lot to the backend;
 * SubmitBidSuccessEvent (with the bid held) or SubmitBidErrorEvent follows.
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
        // The url is the auction's lots url plus "/" + lotId + "/bids", e.g. lot 17 gives
        // .../17/bids; the reply is parsed as the held BidEntry.
        BidEntry held = RestClient.send("POST", AuctionsApiURLs.getAuctionLotsUrl(auctionId) + "/" + lotId + "/bids", bid, BidEntry.class);
        EventBus.getDefault().post(new SubmitBidSuccessEvent(lotId, held));
    }

    @Override
    protected void onError(Throwable error) {
        // Logged before the error event is posted, with the lot id and the failure text.
        LogUtil.LOGE("SubmitBidJob", "bid on lot %s failed: %s", lotId, error.getMessage());
        EventBus.getDefault().post(new SubmitBidErrorEvent(lotId, error));
    }
}
