/*
 * Wraps an edit-shipping-address root view and keeps the colour and configuration managers, given
 * through the setters, in private fields. bind creates a new wrapper on every call.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.automation.ConfigurationManager;

/**
 * Binding of layout fragment_edit_shipping_address (its views are looked up by the fragment).
 */
public class FragmentEditShippingAddressBinding extends ViewDataBinding {

    private ColorManager colorManager;
    private ConfigurationManager configurationManager;

    protected FragmentEditShippingAddressBinding(View root) {
        super(root);
    }

    /**
     * Returns a fresh instance each time, so the managers must be set again on each new binding.
     */
    public static FragmentEditShippingAddressBinding bind(View view) {
        return new FragmentEditShippingAddressBinding(view);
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
