/*
 * Shows lot comments as item_comment rows, reading directly from the list passed to the
 * constructor, which is kept by reference and not copied. Binding sets the author and text, and
 * gives the edit link a fresh handler that hands that row's comment to the CommentActionListener.
 */
package com.fentazo.auctions.adapter.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auction.ui.lot.comments.CommentActionListener;
import app.auction.ui.lot.comments.CommentEntry;

import com.fentazo.auctions.vanzantauctions.R;

import java.util.List;

/**
 * Rows of lot comments: author and text; a tap on a row's edit link asks the listener to edit it.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView author;
        public final TextView text;
        public final View edit;

        public ViewHolder(View view) {
            super(view);
            author = view.findViewById(R.id.lblCommentAuthor);
            text = view.findViewById(R.id.lblCommentText);
            edit = view.findViewById(R.id.btnEditComment);
        }
    }

    /**
     * getItemCount and binding both read this list live. Anyone who changes it must notify the
     * adapter before the next layout.
     */
    public final List<CommentEntry> comments;
    public final CommentActionListener listener;

    public CommentsAdapter(List<CommentEntry> comments, CommentActionListener listener) {
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is captured for the click handler, so a tap always edits the comment that was
        // bound into this row.
        final CommentEntry comment = comments.get(position);
        holder.author.setText(comment.getAuthor());
        holder.text.setText(comment.getText());
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the edit link does nothing when tapped.
                if (listener != null) {
                    listener.onEditComment(comment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
