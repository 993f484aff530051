/*
 * A filter section's header. It inflates view_search_header into itself, sets the title label from
 * the android:text given in the layout XML, and wires the clear button to a listener set later
 * through setClearClickListener. The listener receives the header view itself, not the button.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * Title row of a filter section (its android:text) with a clear button; the button reports this
 * header to the clear listener, which tells the sections apart by the header's id.
 */
public class SearchHeaderView extends LinearLayout {

    public interface OnClearClickListener {
        void onClearClick(View sectionView);
    }

    private OnClearClickListener clearClickListener;

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_header, this, true);
        // Only android:text is requested, so it sits at index 0; a header with no text gets a null
        // title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.lblHeaderTitle)).setText(a.getText(0));
        // A TypedArray must be recycled once it has been read.
        a.recycle();
        findViewById(R.id.btnHeaderClear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (clearClickListener != null) {
                    clearClickListener.onClearClick(SearchHeaderView.this);
                }
            }
        });
    }

    public void setClearClickListener(OnClearClickListener listener) {
        clearClickListener = listener;
    }
}
