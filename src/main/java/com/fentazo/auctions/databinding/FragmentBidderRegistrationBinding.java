/*
 * Wraps a bidder-registration root view and keeps the colour and configuration managers, given
 * through the setters, in private fields. bind creates a new wrapper on every call.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;

/**
 * Binding of layout fragment_bidder_registration (its views are looked up by the fragment).
 */
public class FragmentBidderRegistrationBinding extends ViewDataBinding {

    private ColorManager colorManager;
    private ConfigurationManager configurationManager;

    protected FragmentBidderRegistrationBinding(View root) {
        super(root);
    }

    /**
     * Returns a fresh instance each time, so the managers must be set again on each new binding.
     */
    public static FragmentBidderRegistrationBinding bind(View view) {
        return new FragmentBidderRegistrationBinding(view);
    }

    /** The brand colours the layout's views take. */
    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    /** The brand's texts and settings the layout's views take. */
    public void setConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }
}
