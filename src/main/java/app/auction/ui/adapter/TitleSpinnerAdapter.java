/*
 * Wraps an ArrayAdapter of strings and shifts every position by one so that a caption row comes
 * first. getCount adds one, while getItem and both view methods subtract one. Position 0 is drawn
 * from the wrapped adapter's first view, with its text cleared and the caption set as its hint.
 */
package app.auction.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Puts a caption row ("Title", "Birth year") in front of the wrapped adapter's items. The caption
 * is position 0 and has no item (getItem gives null), so nothing chosen reads as null; the
 * wrapped item i is shown at position i + 1.
 */
public class TitleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final ArrayAdapter<String> adapter;
    private final String caption;

    public TitleSpinnerAdapter(ArrayAdapter<String> adapter, String caption) {
        this.adapter = adapter;
        this.caption = caption;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public String getItem(int position) {
        // For example, wrapping ["Mr", "Ms"] gives a count of 3; position 2 is "Ms" and position 0
        // is null.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never passed on, so every call gets a new view and a caption view with
        // its hint is never reused for an item.
        return position == 0 ? captionView(parent, false) : adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? captionView(parent, true) : adapter.getDropDownView(position - 1, null, parent);
    }

    /** The first item's view with the caption as a hint in its place. */
    private View captionView(ViewGroup parent, boolean dropDown) {
        // The caption row reuses the layout of the wrapped adapter's first item, so it looks like
        // the other rows; only a TextView gets the hint.
        View view = dropDown ? adapter.getDropDownView(0, null, parent) : adapter.getView(0, null, parent);
        if (view instanceof TextView) {
            ((TextView) view).setText("");
            ((TextView) view).setHint(caption);
        }
        return view;
    }
}
