/*
 * Horizontal row of checkable bottle-size labels, one per BottleType, built in the constructor.
 * Each view's tag holds its BottleType, and getSelectedBottles, selectBottle and clear all walk
 * those views and read the tag. The labels array needs at least as many entries as there are
 * types, since each type's ordinal indexes it.
 */
package com.fentazo.auctions.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of bottle sizes, each toggled on or off by a tap (labels from R.array.bottle_sizes, in
 * BottleType order).
 */
public class BottleSizeView extends LinearLayout {

    /** The bottle sizes; toString gives the code the search stores. */
    public enum BottleType {
        HALF_BOTTLE("half"),
        BOTTLE("bottle"),
        MAGNUM("magnum"),
        LARGE_FORMAT("large");

        /**
         * The short code returned by toString and matched by getValue.
         */
        private final String code;

        BottleType(String code) {
            this.code = code;
        }

        /** The type with this code, or null for none. */
        public static BottleType getValue(String code) {
            for (BottleType type : values()) {
                // Calling equals on the type's own code means a null argument returns null instead
                // of throwing; the match is exact and case-sensitive, so "Magnum" finds nothing.
                if (type.code.equals(code)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private final List<CheckedTextView> bottleViews = new ArrayList<>();

    public BottleSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = getResources().getStringArray(R.array.bottle_sizes);
        // Takes the theme's multiple-choice check mark so the rows look like platform checkbox
        // lists; a theme without one yields 0 and no check mark.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
        int checkMark = a.getResourceId(0, 0);
        a.recycle();
        for (BottleType type : BottleType.values()) {
            final CheckedTextView view = new CheckedTextView(context);
            // The array order must follow the enum order; for example, MAGNUM takes labels[2].
            view.setText(labels[type.ordinal()]);
            view.setTag(type);
            view.setCheckMarkDrawable(checkMark);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only flips the check and notifies no one, so callers read the state
                    // through getSelectedBottles.
                    view.setChecked(!view.isChecked());
                }
            });
            bottleViews.add(view);
            // Zero width with weight 1 gives every size an equal share of the row.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public List<BottleType> getSelectedBottles() {
        List<BottleType> selected = new ArrayList<>();
        for (CheckedTextView view : bottleViews) {
            if (view.isChecked()) {
                // The result follows enum order, whatever order the sizes were checked in.
                selected.add((BottleType) view.getTag());
            }
        }
        return selected;
    }

    public void selectBottle(BottleType type) {
        for (CheckedTextView view : bottleViews) {
            // Identity comparison works because enum constants are singletons. Selecting adds to
            // the current choice and never unchecks the others, and null matches nothing.
            if (view.getTag() == type) {
                view.setChecked(true);
            }
        }
    }

    public void clear() {
        for (CheckedTextView view : bottleViews) {
            view.setChecked(false);
        }
    }
}
