/*
 * Backend job that loads one AuctionSummaryEntry from a url and posts the result on the default
 * bus. Before posting, it removes its pending marker from AuctionController, either by auction id
 * or by url.
 */
package com.fentazo.auctions.svc.job.auction;

import com.fentazo.auctions.event.AuctionRequestErrorEvent;
import com.fentazo.auctions.event.AuctionResponseEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

/**
 * Fetches one auction; AuctionResponseEvent or AuctionRequestErrorEvent follows. The auction's id
 * leaves AuctionController's pending requests either way.
 */
public class GetAuctionJob extends BaseApiJob {

    public final String auctionId;
    public final String url;
    /**
     * Not final, and false after the one-argument constructor, so that form is tracked by
     * auctionId unless a caller sets it.
     */
    public boolean trackedByUrl;

    public GetAuctionJob(String auctionId) {
        this.auctionId = auctionId;
        // The url comes from the id, so in this form the id and the url name the same auction.
        this.url = AuctionsApiURLs.getAuctionUrl(auctionId);
    }

    /**
     * Fetches the auction from the given url (its detail or self url). With trackedByUrl the
     * url, not the id, is the pending request, in AuctionController's requestedUrls.
     */
    public GetAuctionJob(String auctionId, String url, boolean trackedByUrl) {
        this.auctionId = auctionId;
        this.url = url;
        this.trackedByUrl = trackedByUrl;
    }

    @Override
    protected void run() throws Exception {
        AuctionSummaryEntry auction = RestClient.get(url, AuctionSummaryEntry.class);
        // Cleared before posting, so subscribers that react to the response see the request no
        // longer pending and may request it again.
        done();
        EventBus.getDefault().post(new AuctionResponseEvent(auction));
    }

    @Override
    protected void onError(Throwable error) {
        done();
        // The error event names the auction by id even when the request was tracked by url.
        EventBus.getDefault().post(new AuctionRequestErrorEvent(auctionId, error));
    }

    /**
     * Clears exactly one of the two collections, chosen by trackedByUrl.
     */
    private void done() {
        if (trackedByUrl) {
            BaseApplication.getAppInstance().getAuctionController().requestedUrls.remove(url);
            return;
        }
        BaseApplication.getAppInstance().getAuctionController().pendingAuctionRequests.remove(auctionId);
    }
}
