package app.auction.ui.controller;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

/**
 * Starts the backend jobs of its area on the app's job manager; their results come as bus events.
 */
public class AuctionController {

    public final Context context;
    public final JobManager jobManager;

    public AuctionController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
    }
}
