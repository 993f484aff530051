package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The comments of a lot ("key_comment_lot"), in the mode asked ("key_comment_mode"): all of them
 * (with "key_comments_count", the total), writing a new one, or editing one ("key_comment").
 */
public class CommentActivity extends BaseActivity {

    public enum Mode {
        SHOW_ALL,
        WRITE,
        EDIT
    }

    public Mode mode;
    public AuctionLotSummaryEntry lot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mode = (Mode) getIntent().getSerializableExtra("key_comment_mode");
        Parcelable lotExtra = getIntent().getParcelableExtra("key_comment_lot");
        lot = lotExtra instanceof AuctionLotSummaryEntry ? (AuctionLotSummaryEntry) lotExtra : null;
        setTitle(mode == Mode.SHOW_ALL ? getString(R.string.view_all_comments_count, getIntent().getIntExtra("key_comments_count", 0))
                : getString(mode == Mode.EDIT ? R.string.edit_comment : R.string.write_a_comment));
        ((TextView) findViewById(R.id.lblCommentLot)).setText(lot != null ? lot.getTitle() : null);
        CommentEntry comment = (CommentEntry) getIntent().getSerializableExtra("key_comment");
        EditText text = findViewById(R.id.txtComment);
        text.setEnabled(mode != Mode.SHOW_ALL);
        if (comment != null) {
            text.setText(comment.getText());
        }
    }
}
