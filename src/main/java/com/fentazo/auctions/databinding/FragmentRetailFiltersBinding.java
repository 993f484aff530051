/*
 * Looks up the sort buttons' group and the apply button once, in the constructor, and exposes them
 * as final fields. The colour manager set afterwards is kept privately.
 */
package com.fentazo.auctions.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Binding of layout fragment_retail_filters: the sort buttons' group and the apply button.
 */
public class FragmentRetailFiltersBinding extends ViewDataBinding {

    public final RadioGroup groupFilters;
    public final Button btnApplyFilters;
    private ColorManager colorManager;

    protected FragmentRetailFiltersBinding(View root) {
        super(root);
        // findViewById gives null when the root lacks the id, and the final field then stays null
        // for the binding's whole life.
        groupFilters = root.findViewById(R.id.groupFilters);
        btnApplyFilters = root.findViewById(R.id.btnApplyFilters);
    }

    public static FragmentRetailFiltersBinding bind(View view) {
        return new FragmentRetailFiltersBinding(view);
    }

    /** The brand colours the layout's views take. */
    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }
}
