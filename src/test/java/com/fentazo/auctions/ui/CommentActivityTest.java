/*
 * Checks through Robolectric that a comment sent from CommentActivity in WRITE mode comes back
 * first when the same lot is opened again in SHOW_ALL mode. Both screens get their mode and lot
 * from intent(). The sign-in, launch, typing and polling helpers come from
 * BackendActivityTestBase.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment written on L301 is kept by the backend and heads the lot's list of all comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends BackendActivityTestBase {

    /**
     * The lot summary is parsed from JSON that holds only an id. Both screens therefore work from
     * the id L301 alone, with every other field left at its Gson default.
     */
    private Intent intent(CommentActivity.Mode mode) {
        return new Intent(BaseApplication.getAppInstance(), CommentActivity.class).putExtra("key_comment_mode", mode)
                .putExtra("key_comment_lot", RestClient.GSON.fromJson("{\"id\":\"L301\"}", AuctionLotSummaryEntry.class));
    }

    @Test
    public void aWrittenCommentIsListed() throws Exception {
        signIn("ada@example.com", "secret1");
        CommentActivity write = launch(CommentActivity.class, intent(CommentActivity.Mode.WRITE));
        type((EditText) write.findViewById(R.id.txtComment), "Still for sale?");
        write.findViewById(R.id.btnSendComment).performClick();
        // The write screen finishes only after the send is done, so the list opened next already
        // includes the new comment.
        await(write::isFinishing);

        CommentActivity all = launch(CommentActivity.class, intent(CommentActivity.Mode.SHOW_ALL));
        RecyclerView list = all.findViewById(R.id.commentsList);
        // Four rows are the new comment plus three that were already stored. The count is polled
        // because the rows may fill in after the launch.
        await(() -> list.getChildCount() == 4);
        // The row shows the customer's display name, not the email used to sign in.
        assertEquals("Ada", text(list.getChildAt(0).findViewById(R.id.lblCommentAuthor)));
        assertEquals("Still for sale?", text(list.getChildAt(0).findViewById(R.id.lblCommentText)));
    }
}
