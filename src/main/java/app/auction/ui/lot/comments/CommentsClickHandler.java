/*
 * Dispatches by the clicked view's id; clicks on any other id do nothing, and onEditComment is
 * never called from here.
 */
package app.auction.ui.lot.comments;

import android.view.View;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * Clicks inside the comments card: "view all" and "write a comment" go to the listener, which
 * stays null (clicks ignored) until comments are enabled.
 */
public class CommentsClickHandler implements View.OnClickListener {

    public CommentActionListener listener;

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.viewAllComments) {
            listener.onShowAllComments();
        } else if (v.getId() == R.id.writeComment) {
            listener.onWriteComment();
        }
    }
}
