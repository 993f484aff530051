/*
 * Carries a page of comment entries together with the lot id and the query info from the same
 * reply.
 */
package com.fentazo.auctions.event;

import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.svc.node.QueryInfo;

import java.util.ArrayList;

/**
 * One page of a lot's comments, with the paging info (the total count of the lot's comments).
 */
public class LotCommentsResponseEvent {

    public final String lotId;
    /**
     * The constructor stores the caller's ArrayList reference as given, so the event does not hold
     * its own copy.
     */
    public final ArrayList<CommentEntry> comments;
    public final QueryInfo response;

    public LotCommentsResponseEvent(String lotId, ArrayList<CommentEntry> comments, QueryInfo response) {
        this.lotId = lotId;
        this.comments = comments;
        this.response = response;
    }
}
