package com.fentazo.auctions.automation;

import android.content.Context;

/**
 * The brand's look and configuration for this build.
 */
public class BrandingController {

    private final ColorManager colorManager;
    private final ConfigurationManager configurationManager;

    public BrandingController(Context context) {
        colorManager = new ColorManager(context);
        configurationManager = new ConfigurationManager(context);
    }

    public ColorManager getColorManager() {
        return colorManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }
}
