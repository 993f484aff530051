/*
 * Creates or edits a lot comment. A null commentId means POST to the lot's comments route;
 * otherwise it is a PUT to that comment's own route. The body maps "text" to the text. On success
 * the returned comment is posted; failures reuse the comments error event keyed by the lot id.
 */
package app.auction.ui.jobs.remote.lot;

import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.event.CommentSentEvent;
import com.fentazo.auctions.event.LotCommentsErrorEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.job.BaseApiJob;

import de.greenrobot.event.EventBus;

import java.util.Collections;

/**
 * Sends a new comment on a lot (commentId null) or the changed text of one of its comments;
 * CommentSentEvent or LotCommentsErrorEvent follows.
 */
public class SendCommentJob extends BaseApiJob {

    public final String lotId;
    public final String commentId;
    public final String text;

    public SendCommentJob(String lotId, String commentId, String text) {
        this.lotId = lotId;
        this.commentId = commentId;
        this.text = text;
    }

    @Override
    protected void run() throws Exception {
        // For lot 7 and comment 3 this is PUT /v1/lots/7/comments/3; with no comment id it is POST
        // /v1/lots/7/comments.
        CommentEntry comment = RestClient.send(commentId == null ? "POST" : "PUT", "/v1/lots/" + lotId + "/comments"
                + (commentId == null ? "" : "/" + commentId), Collections.singletonMap("text", text), CommentEntry.class);
        EventBus.getDefault().post(new CommentSentEvent(comment));
    }

    @Override
    protected void onError(Throwable error) {
        EventBus.getDefault().post(new LotCommentsErrorEvent(lotId, error));
    }
}
