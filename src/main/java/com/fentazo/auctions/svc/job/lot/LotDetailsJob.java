/*
 * Fetches one lot's details and reports on the default bus, first removing the URL from the
 * LotController's loadingUrls on both the success path and the failure path.
 */
package com.fentazo.auctions.svc.job.lot;

import com.fentazo.auctions.event.LotDetailsErrorEvent;
import com.fentazo.auctions.event.LotDetailsResponseEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

/**
 * Loads a lot's details from its detail URL; LotDetailsResponseEvent or LotDetailsErrorEvent
 * (carrying that URL) follows. The URL leaves LotController's loading URLs either way.
 */
public class LotDetailsJob extends BaseApiJob {

    public final String url;

    public LotDetailsJob(String url) {
        this.url = url;
    }

    @Override
    protected void run() throws Exception {
        AuctionLotDetailEntry lot = RestClient.get(url, AuctionLotDetailEntry.class);
        // The URL is removed before posting, so subscribers that react to the event already find
        // it gone from loadingUrls.
        done();
        EventBus.getDefault().post(new LotDetailsResponseEvent(url, lot));
    }

    @Override
    protected void onError(Throwable error) {
        done();
        // The event takes an Exception, so an Error or any other Throwable is wrapped rather than
        // cast.
        EventBus.getDefault().post(new LotDetailsErrorEvent(url,
                error instanceof Exception ? (Exception) error : new Exception(error)));
    }

    private void done() {
        BaseApplication.getAppInstance().getLotController().loadingUrls.remove(url);
    }
}
