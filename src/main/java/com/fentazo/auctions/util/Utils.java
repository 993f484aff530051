package com.fentazo.auctions.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /** A string resource as it reads in the given locale, whatever the device's locale. */
    public static String getLocaleStringResource(Locale locale, int resId, Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
