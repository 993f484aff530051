/*
 * Vertical list of tappable document names that setDocumentList rebuilds from scratch, followed by
 * a single "View all" row. A tap on a name or on "View all" goes to whichever listener is set at
 * tap time, so listeners may be set before or after the list.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentazo.auctions.svc.node.DocumentEntry;
import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;

/**
 * The documents of a lot as a list of names; a tap on one selects it, and "View all" leads to all
 * of them.
 */
public class DocumentView extends LinearLayout {

    public interface OnDocumentSelectedListener {
        void onDocumentSelected(DocumentEntry document);
    }

    public interface OnViewAllClickListener {
        void onViewAllClick(View view);
    }

    public OnDocumentSelectedListener documentSelectedListener;
    public OnViewAllClickListener viewAllClickListener;

    public DocumentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** One row per document, then the "View all" row; nothing for null. */
    public void setDocumentList(ArrayList<DocumentEntry> documents) {
        // Old rows are removed first, so a second call replaces the list, and a null list leaves
        // the view empty with no "View all" row.
        removeAllViews();
        if (documents == null) {
            return;
        }
        // Each row's listener captures its own document, so a tap reports that entry rather than
        // an index.
        for (final DocumentEntry document : documents) {
            TextView row = new TextView(getContext());
            row.setText(document.getName());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (documentSelectedListener != null) {
                        documentSelectedListener.onDocumentSelected(document);
                    }
                }
            });
            addView(row);
        }
        // Added even for an empty list, so a lot with no documents still shows "View all".
        TextView viewAll = new TextView(getContext());
        // The id is unique within this view because every rebuild removes the old row first.
        viewAll.setId(R.id.documentViewAll);
        viewAll.setText(R.string.documents_view_all);
        viewAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the tapped row view; with no listener set, the tap does
                // nothing.
                if (viewAllClickListener != null) {
                    viewAllClickListener.onViewAllClick(v);
                }
            }
        });
        addView(viewAll);
    }

    public void setOnDocumentSelectedListener(OnDocumentSelectedListener listener) {
        this.documentSelectedListener = listener;
    }

    public void setOnViewAllClickListener(OnViewAllClickListener listener) {
        this.viewAllClickListener = listener;
    }
}
