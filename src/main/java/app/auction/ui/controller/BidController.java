/*
 * Queues bid submissions and keeps the set of auctions whose spending-limit update is in flight.
 * PlaceBidJob removes an auction's id from that set when it ends, whether it succeeded or failed.
 * The set is synchronized so that single calls from job threads and from the caller do not
 * interleave.
 */
package app.auction.ui.controller;

import android.content.Context;

import com.fentazo.auctions.svc.job.bid.SubmitBidJob;
import com.fentazo.auctions.svc.node.BidEntry;
import com.path.android.jobqueue.JobManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the backend jobs of its area on the app's job manager; their results come as bus events.
 */
public class BidController {

    public final Context context;
    public final JobManager jobManager;
    /** Ids of the auctions a spending limit update (PlaceBidJob) is queued or running for. */
    public final Set<String> pendingMaxSpendableUpdates = Collections.synchronizedSet(new HashSet<String>());

    public BidController(Context context, JobManager jobManager) {
        this.context = context;
        this.jobManager = jobManager;
    }

    /** Sends the customer's bid on the lot to the backend. */
    public void submitBid(String auctionId, String lotId, BidEntry bid) {
        jobManager.addJobInBackground(new SubmitBidJob(auctionId, lotId, bid));
    }
}
