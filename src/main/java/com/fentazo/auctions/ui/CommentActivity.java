/*
 * Shows a lot's comments, or a box to write or edit one, depending on the mode in the intent. In
 * SHOW_ALL mode, onResume clears the list and pages through LoadCommentsJob, and every response
 * event adds its page and asks for the next until the total is reached. In WRITE and EDIT mode the
 * send button queues SendCommentJob, and the CommentSentEvent that follows closes the screen. An
 * edit link in the list opens another CommentActivity in EDIT mode, and coming back reloads the
 * list.
 */
package com.fentazo.auctions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auction.ui.jobs.remote.lot.LoadCommentsJob;
import app.auction.ui.jobs.remote.lot.SendCommentJob;
import app.auction.ui.lot.comments.CommentActionListener;
import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.adapter.comments.CommentsAdapter;
import com.fentazo.auctions.event.CommentSentEvent;
import com.fentazo.auctions.event.LotCommentsErrorEvent;
import com.fentazo.auctions.event.LotCommentsResponseEvent;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.CroutonWrapper;
import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;

/**
 * The comments of a lot ("key_comment_lot"), in the mode asked ("key_comment_mode"): all of them
 * (with "key_comments_count", the total), loaded page by page, each with its edit link; writing a
 * new one, or editing one ("key_comment"), which the send button sends before the screen closes.
 */
public class CommentActivity extends BaseActivity implements CommentActionListener {

    public enum Mode {
        SHOW_ALL,
        WRITE,
        EDIT
    }

    public Mode mode;
    public AuctionLotSummaryEntry lot;
    public CommentEntry comment;
    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    public final ArrayList<CommentEntry> comments = new ArrayList<>();
    public final CommentsAdapter adapter = new CommentsAdapter(comments, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mode = (Mode) getIntent().getSerializableExtra("key_comment_mode");
        Parcelable lotExtra = getIntent().getParcelableExtra("key_comment_lot");
        // Any extra that is not an AuctionLotSummaryEntry leaves lot null, and the lot label is
        // then empty.
        lot = lotExtra instanceof AuctionLotSummaryEntry ? (AuctionLotSummaryEntry) lotExtra : null;
        // For SHOW_ALL the title shows the count the caller passed, 0 when absent, not the number
        // loaded.
        setTitle(mode == Mode.SHOW_ALL ? getString(R.string.view_all_comments_count, getIntent().getIntExtra("key_comments_count", 0))
                : getString(mode == Mode.EDIT ? R.string.edit_comment : R.string.write_a_comment));
        ((TextView) findViewById(R.id.lblCommentLot)).setText(lot != null ? lot.getTitle() : null);
        comment = (CommentEntry) getIntent().getSerializableExtra("key_comment");
        final EditText text = findViewById(R.id.txtComment);
        // The text box shows only in WRITE and EDIT; the send button copies its visibility just
        // below.
        text.setVisibility(mode != Mode.SHOW_ALL ? View.VISIBLE : View.GONE);
        if (comment != null) {
            text.setText(comment.getText());
        }
        View send = findViewById(R.id.btnSendComment);
        send.setVisibility(text.getVisibility());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment id goes along only in EDIT mode; for a new comment it is null. The
                // text is sent as typed, untrimmed.
                BaseApplication.getAppInstance().getLotController().jobManager.addJobInBackground(new SendCommentJob(
                        lot.getId(), mode == Mode.EDIT ? comment.getId() : null, text.getText().toString()));
            }
        });
        RecyclerView list = findViewById(R.id.commentsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All comments load afresh each time the screen shows, so an edit made from here shows.
        if (mode == Mode.SHOW_ALL) {
            comments.clear();
            loadComments();
        }
    }

    /**
     * Asks for 30 comments starting at the number already held: with 60 held, the request starts
     * at offset 60.
     */
    private void loadComments() {
        BaseApplication.getAppInstance().getLotController().jobManager.addJobInBackground(
                new LoadCommentsJob(lot.getId(), "30", String.valueOf(comments.size())));
    }

    public void onEventMainThread(LotCommentsResponseEvent event) {
        comments.addAll(event.comments);
        adapter.notifyDataSetChanged();
        // Pages keep coming until the list reaches the reported total or a page comes back empty.
        // With a total of 75 the pages are 30, 30 and 15, and the chain stops at 75; the
        // empty-page check ends it if the total is never reached.
        if (!event.comments.isEmpty() && comments.size() < event.response.getTotalResultCount()) {
            loadComments();
        }
    }

    public void onEventMainThread(LotCommentsErrorEvent event) {
        CroutonWrapper.showAlert(this, event.getError().getLocalizedMessage());
    }

    public void onEventMainThread(CommentSentEvent event) {
        // Closes only once the server confirmed the send, so a failed send keeps the typed text.
        finish();
    }

    @Override
    public void onShowAllComments() {
    }

    @Override
    public void onEditComment(CommentEntry comment) {
        // The new screen gets the lot and the comment, and this one reloads in onResume when it
        // comes back.
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("key_comment_mode", Mode.EDIT);
        intent.putExtra("key_comment", comment);
        intent.putExtra("key_comment_lot", lot);
        startActivity(intent);
    }

    @Override
    public void onWriteComment() {
    }
}
