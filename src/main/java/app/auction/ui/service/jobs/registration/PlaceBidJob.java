/*
 * Sends a PUT to the URL AuctionsApiURLs builds for the auction, with a body mapping
 * "maxSpendable" to the typed string. Both outcome paths first remove the auction id from
 * BidController's pending set and then post their event, so subscribers already see the update as
 * finished.
 */
package app.auction.ui.service.jobs.registration;

import com.fentazo.auctions.event.UpdateMaxSpendableErrorEvent;
import com.fentazo.auctions.event.UpdateMaxSpendableResponseEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.api.auctions.AuctionsApiURLs;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

import java.util.Collections;

/**
 * Sends the spending limit of the customer's registration for an auction, as typed;
 * UpdateMaxSpendableResponseEvent or UpdateMaxSpendableErrorEvent follows. The auction's id leaves
 * BidController's pending updates either way.
 */
public class PlaceBidJob extends BaseApiJob {

    public final String auctionId;
    public final String maxSpendable;

    public PlaceBidJob(String auctionId, String maxSpendable) {
        this.auctionId = auctionId;
        this.maxSpendable = maxSpendable;
    }

    @Override
    protected void run() throws Exception {
        // The value goes as a string, unparsed; the reply is read as a plain Object and discarded.
        RestClient.send("PUT", AuctionsApiURLs.getMaxSpendableUrl(auctionId),
                Collections.singletonMap("maxSpendable", maxSpendable), Object.class);
        done();
        EventBus.getDefault().post(new UpdateMaxSpendableResponseEvent(auctionId));
    }

    @Override
    protected void onError(Throwable error) {
        // The id is removed on failure too, so the auction does not stay marked as pending after
        // an error.
        done();
        EventBus.getDefault().post(new UpdateMaxSpendableErrorEvent(auctionId, error));
    }

    private void done() {
        BaseApplication.getAppInstance().getBidController().pendingMaxSpendableUpdates.remove(auctionId);
    }
}
