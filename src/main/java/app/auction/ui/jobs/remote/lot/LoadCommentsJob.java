/*
 * Fetches a page of a lot's comments with a GET and posts them on the default event bus. Missing
 * parts of the reply are replaced with empty values, so subscribers never see a null list or null
 * query info. Failures post an error event keyed by the lot id.
 */
package app.auction.ui.jobs.remote.lot;

import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.event.LotCommentsErrorEvent;
import com.fentazo.auctions.event.LotCommentsResponseEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;
import com.fentazo.auctions.svc.node.QueryInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Loads one page of a lot's comments (page size and offset as the backend takes them);
 * LotCommentsResponseEvent or LotCommentsErrorEvent follows.
 */
public class LoadCommentsJob extends BaseApiJob {

    /** The backend's reply. */
    public static class Reply {
        public QueryInfo query_info;
        public ArrayList<CommentEntry> comments;
    }

    public final String lotId;
    public final String pageSize;
    public final String offset;

    public LoadCommentsJob(String lotId, String pageSize, String offset) {
        this.lotId = lotId;
        this.pageSize = pageSize;
        this.offset = offset;
    }

    @Override
    protected void run() throws Exception {
        // The arguments are joined into the URL as given: for lot 42, page size 10 and offset 20
        // this requests /v1/lots/42/comments?page_size=10&offset=20.
        Reply reply = RestClient.get("/v1/lots/" + lotId + "/comments?page_size=" + pageSize + "&offset=" + offset,
                Reply.class);
        // A reply with no comments array yields an empty list rather than null.
        ArrayList<CommentEntry> comments = reply.comments != null ? reply.comments : new ArrayList<CommentEntry>();
        EventBus.getDefault().post(new LotCommentsResponseEvent(lotId, comments,
                reply.query_info != null ? reply.query_info : new QueryInfo()));
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new LotCommentsErrorEvent(lotId, error));
    }
}
