/*
 * Sends PUT to follow or DELETE to unfollow on the artist's follow route. It posts the outcome,
 * with the artist id and the direction, on the default event bus.
 */
package app.auction.ui.jobs.remote.artist;

import com.fentazo.auctions.event.WatchArtistFailedEvent;
import com.fentazo.auctions.event.WatchArtistSuccessEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.ArtistSummaryEntry;

import de.greenrobot.event.EventBus;

/**
 * Follows (watch true) or unfollows an artist for the signed-in customer;
 * WatchArtistSuccessEvent or WatchArtistFailedEvent follows.
 */
public class WatchArtistJob extends BaseApiJob {

    public final boolean watch;
    public final String artistId;

    public WatchArtistJob(boolean watch, ArtistSummaryEntry artist) {
        this.watch = watch;
        // Only the id is kept, read from the entry when the job is built.
        this.artistId = artist.getId();
    }

    @Override
    protected void run() throws Exception {
        RestClient.send(watch ? "PUT" : "DELETE", "/v1/artists/" + artistId + "/follow", null);
        EventBus.getDefault().post(new WatchArtistSuccessEvent(artistId, watch));
    }

    @Override
    protected void onError(Throwable error) {
        // The failed event takes an Exception, so a Throwable that is not one, an Error for
        // instance, is wrapped in a new Exception.
        EventBus.getDefault().post(new WatchArtistFailedEvent(artistId, watch,
                error instanceof Exception ? (Exception) error : new Exception(error)));
    }
}
