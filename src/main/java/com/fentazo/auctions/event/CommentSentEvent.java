/*
 * Holds the comment the backend returned, fixed at creation, for listeners to show.
 */
package com.fentazo.auctions.event;

import app.auction.ui.lot.comments.CommentEntry;

/**
 * A comment on a lot was written or edited: the backend's copy of it.
 */
public class CommentSentEvent {

    public final CommentEntry comment;

    public CommentSentEvent(CommentEntry comment) {
        this.comment = comment;
    }
}
