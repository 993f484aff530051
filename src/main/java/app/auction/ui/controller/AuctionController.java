/*
 * Holds the context, the shared job manager and two sets of in-flight auction requests, and
 * rejoins an auction's live room. The sets are wrapped with Collections.synchronizedSet so that
 * several threads can touch them. Single add, remove and contains calls are atomic, but iterating
 * one needs a lock on the set.
 */
package app.auction.ui.controller;

import android.app.Activity;
import android.content.Context;

import com.fentazo.auctions.svc.job.live.JoinLiveRoomJob;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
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

    /** Joins the auction's live room again (after signing in): LiveSales.JoinRoomResponseEvent follows with the auction as it is now. */
    public void loadAuction(Activity activity, AuctionSummaryEntry auction) {
        // Only the auction's id goes into the job, and JoinLiveRoomJob works from that id alone.
        jobManager.addJobInBackground(new JoinLiveRoomJob(auction.getId()));
    }
}
