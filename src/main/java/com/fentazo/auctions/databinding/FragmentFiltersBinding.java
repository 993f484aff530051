/*
 * Wraps a filters root view and keeps the colour manager, given through its setter, privately.
 * bind creates a new wrapper on every call, so the manager is set again after each bind.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;

/**
 * Binding of layout fragment_filters (its views are looked up by the fragment).
 */
public class FragmentFiltersBinding extends ViewDataBinding {

    private ColorManager colorManager;

    protected FragmentFiltersBinding(View root) {
        super(root);
    }

    public static FragmentFiltersBinding bind(View view) {
        return new FragmentFiltersBinding(view);
    }

    /** The brand colours the layout's views take. */
    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }
}
