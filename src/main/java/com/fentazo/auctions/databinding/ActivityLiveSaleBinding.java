/*
 * Holds the two variables of the activity_live_sale layout as public fields, filled through the
 * setters. Each call to bind wraps the root in a new instance, so variables set on one binding are
 * not on another.
 */
package com.fentazo.auctions.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.util.TenantBuildRules;

/**
 * Binding of activity_live_sale: its variables, the brand's colours and the tenant's rules.
 */
public class ActivityLiveSaleBinding extends ViewDataBinding {

    public ColorManager colorManager;
    public TenantBuildRules tenantBuildRules;

    public ActivityLiveSaleBinding(View root) {
        super(root);
    }

    public static ActivityLiveSaleBinding bind(View root) {
        return new ActivityLiveSaleBinding(root);
    }

    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    public void setTenantBuildRules(TenantBuildRules tenantBuildRules) {
        this.tenantBuildRules = tenantBuildRules;
    }
}
