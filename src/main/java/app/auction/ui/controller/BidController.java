package app.auction.ui.controller;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

/**
 * Starts the backend jobs of its area on the app's job manager; their results come as bus events.
 */
public class BidController {

    public final Context context;
    public final JobManager jobManager;

    public BidController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
    }
}
