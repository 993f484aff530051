package com.fentazo.auctions.automation;

import android.content.Context;

/**
 * The brand's configurable texts and settings.
 */
public class ConfigurationManager {

    protected final Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
    }
}
