/*
 * Sends PUT or DELETE on the lot's watch route, then clears LotController's in-progress flag and
 * posts the outcome on the default event bus. The flag is cleared on both paths, so a failed
 * request never leaves it set.
 */
package app.auction.ui.jobs.remote.lot;

import com.fentazo.auctions.event.WatchItemFailedEvent;
import com.fentazo.auctions.event.WatchItemSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseApplication;

import de.greenrobot.event.EventBus;

/**
 * Watches (watch true) or unwatches a lot for the signed-in customer; WatchItemSuccessEvent or
 * WatchItemFailedEvent follows, with the list position it was asked from (-1 for none). Clears
 * LotController's watch request flag either way.
 */
public class WatchLotJob extends BaseApiJob {

    public final boolean watch;
    public final String lotId;
    public final int position;

    public WatchLotJob(boolean watch, AuctionLotSummaryEntry lot, int position) {
        this.watch = watch;
        this.lotId = lot.getId();
        this.position = position;
    }

    @Override
    protected void run() throws Exception {
        RestClient.send(watch ? "PUT" : "DELETE", "/v1/lots/" + lotId + "/watch", null);
        // The flag is cleared before the event is posted, so a subscriber reacting to the event
        // already sees no request in progress.
        done();
        EventBus.getDefault().post(new WatchItemSuccessEvent(lotId, watch, position));
    }

    @Override
    protected void onError(Throwable error) {
        // As in run, the flag is cleared first. The failed event carries no list position, and a
        // non-Exception Throwable is wrapped.
        done();
        EventBus.getDefault().post(new WatchItemFailedEvent(lotId, watch,
                error instanceof Exception ? (Exception) error : new Exception(error)));
    }

    private void done() {
        BaseApplication.getAppInstance().getLotController().watchRequestInProgress = false;
    }
}
