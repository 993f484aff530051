/*
 * Queues the lot jobs (queries, detail loads and watch or unwatch requests) and tracks which are
 * in flight. Detail loads record their URL in loadingUrls before queuing. Watch requests set
 * watchRequestInProgress, which WatchLotJob clears when it ends either way.
 */
package app.auction.ui.controller;

import android.content.Context;

import app.auction.ui.jobs.remote.lot.WatchLotJob;

import com.fentazo.auctions.svc.job.lot.LotDetailsJob;
import com.fentazo.auctions.svc.job.lot.LotQueryJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.path.android.jobqueue.JobManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the backend jobs of its area on the app's job manager; their results come as bus events.
 */
public class LotController {

    public static final String TAG = "LotController";

    public final Context context;
    public final JobManager jobManager;

    public LotController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
    }

    /** Runs a lot query URL; LotQueryResponseEvent or LotQueryErrorEvent follows with that URL. */
    public void queryLots(String queryUrl, boolean requireNetwork) {
        // requireNetwork is passed straight to the job unchanged.
        jobManager.addJobInBackground(new LotQueryJob(queryUrl, requireNetwork));
    }

    /** Detail URLs a LotDetailsJob is queued or running for. */
    public final Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    /** A WatchLotJob is queued or running (one at a time). */
    public volatile boolean watchRequestInProgress;

    /** Watches the lot (asked from a list position, -1 for none); WatchItemSuccessEvent or WatchItemFailedEvent follows. */
    public void watchLot(AuctionLotSummaryEntry lot, int position) {
        // The flag is set before the job is queued, so it is already true by the time the job can
        // run and clear it. In the reverse order a fast job could clear it first and leave it set.
        watchRequestInProgress = true;
        jobManager.addJobInBackground(new WatchLotJob(true, lot, position));
    }

    /** Unwatches the lot, as watchLot. */
    public void unwatchLot(AuctionLotSummaryEntry lot, int position) {
        watchRequestInProgress = true;
        jobManager.addJobInBackground(new WatchLotJob(false, lot, position));
    }

    /** Loads the lot's details; LotDetailsResponseEvent or LotDetailsErrorEvent follows with that URL. */
    public void loadLotDetails(String url) {
        // The URL is in the set before the job exists, so it is never running without being
        // recorded.
        loadingUrls.add(url);
        jobManager.addJobInBackground(new LotDetailsJob(url));
    }
}
