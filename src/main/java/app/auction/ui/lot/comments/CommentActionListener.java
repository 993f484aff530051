/*
 * Implemented by the screen that hosts the comments card; CommentsClickHandler calls into it.
 */
package app.auction.ui.lot.comments;

/**
 * What the comments card asks of its screen.
 */
public interface CommentActionListener {

    void onShowAllComments();

    void onEditComment(CommentEntry comment);

    void onWriteComment();
}
