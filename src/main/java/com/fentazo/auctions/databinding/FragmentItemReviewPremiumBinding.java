/*
 * Wraps a premium item-review root view. Its two managers are public fields, so callers can read
 * them back after setting them. bind creates a new wrapper on every call.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;

/**
 * Binding of layout fragment_item_review_premium: the colour and configuration managers are its variables (the fragment
 * looks its views up itself).
 */
public class FragmentItemReviewPremiumBinding extends ViewDataBinding {

    public ColorManager colorManager;
    public ConfigurationManager configurationManager;

    protected FragmentItemReviewPremiumBinding(View root) {
        super(root);
    }

    /**
     * Returns a fresh instance each time, so the managers must be set again on each new binding.
     */
    public static FragmentItemReviewPremiumBinding bind(View view) {
        return new FragmentItemReviewPremiumBinding(view);
    }

    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    public void setConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }
}
