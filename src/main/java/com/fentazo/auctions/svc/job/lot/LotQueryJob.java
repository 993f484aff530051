/*
 * Runs a lot query on the job queue and posts the parsed page of lots on the default bus. Failures
 * are wrapped in ClientErrorWrapper before posting. The query URL rides on both events, so a
 * subscriber can tell concurrent queries apart.
 */
package com.fentazo.auctions.svc.job.lot;

import com.fentazo.auctions.event.LotQueryErrorEvent;
import com.fentazo.auctions.event.LotQueryResponseEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.err.ClientErrorWrapper;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.QueryInfo;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one lot query URL; LotQueryResponseEvent (carrying that URL) or LotQueryErrorEvent follows.
 */
public class LotQueryJob extends BaseApiJob {

    /** The backend's reply to a lot query. */
    public static class Reply {
        public QueryInfo query_info;
        public List<AuctionLotSummaryEntry> lots;
    }

    public final String queryUrl;

    public LotQueryJob(String queryUrl, boolean requireNetwork) {
        // Priority is 1 either way; requireNetwork makes the queue hold the job until a connection
        // exists.
        super(requireNetwork ? new Params(1).requireNetwork() : new Params(1));
        this.queryUrl = queryUrl;
    }

    @Override
    protected void run() throws Exception {
        Reply reply = RestClient.get(queryUrl, Reply.class);
        // A reply without lots yields an empty list, so subscribers never receive a null list.
        List<AuctionLotSummaryEntry> lots = reply.lots != null ? reply.lots : new ArrayList<AuctionLotSummaryEntry>();
        EventBus.getDefault().post(new LotQueryResponseEvent(queryUrl, reply.query_info, lots));
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new LotQueryErrorEvent(queryUrl, new ClientErrorWrapper(error)));
    }
}
