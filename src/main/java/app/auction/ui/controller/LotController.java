package app.auction.ui.controller;

import android.content.Context;

import com.fentazo.auctions.svc.job.lot.LotQueryJob;
import com.path.android.jobqueue.JobManager;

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
        jobManager.addJobInBackground(new LotQueryJob(queryUrl, requireNetwork));
    }
}
