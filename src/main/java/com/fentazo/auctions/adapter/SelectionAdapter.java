/*
 * Keeps the checked row as one index into a list the adapter does not copy. Binding checks the row
 * at that index, and a tap moves the index and redraws every row.
 */
package com.fentazo.auctions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.vanzantauctions.R;

import java.util.List;

/**
 * A list of labels of which exactly one is selected (the first until another is chosen); a tap
 * on a row selects it.
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ViewHolder> {

    private final List<String> items;
    private final Context context;
    /**
     * Defaults to 0, so the first label is selected until this changes; on an empty list
     * getSelectedItem throws IndexOutOfBoundsException.
     */
    private int selectedPosition;

    public SelectionAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public String getSelectedItem() {
        return items.get(selectedPosition);
    }

    /** Selects the row with this label; a label not in the list keeps the selection. */
    public void setSelectedItem(String item) {
        // indexOf finds the first equal label, so when labels repeat only the first of them can be
        // selected here.
        int position = items.indexOf(item);
        if (position >= 0) {
            // Nothing is notified, so rows already on screen show the change only when they are
            // bound again.
            selectedPosition = position;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        holder.label.setChecked(position == selectedPosition);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder when tapped, because the position passed to
                // onBindViewHolder may no longer be current.
                selectedPosition = holder.getAdapterPosition();
                // Redraws every row so that the old check clears as well as the new one showing.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView label;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a CheckedTextView, or this cast fails.
            label = (CheckedTextView) itemView;
        }
    }
}
