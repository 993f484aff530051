package app.auction.ui.controller;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the backend jobs of its area on the app's job manager; their results come as bus events.
 */
public class AuctionController {

    public final Context context;
    public final JobManager jobManager;
    /** Ids of the auctions a GetAuctionJob is queued or running for. */
    public final Set<String> pendingAuctionRequests = Collections.synchronizedSet(new HashSet<String>());
    /** Urls of the auctions a GetAuctionJob made with a url is queued or running for. */
    public final Set<String> requestedUrls = Collections.synchronizedSet(new HashSet<String>());

    public AuctionController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
    }
}
