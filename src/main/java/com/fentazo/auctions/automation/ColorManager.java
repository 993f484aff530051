/*
 * Resolves the brand's colours from resources through ContextCompat.getColor on the held context.
 * A few answers are fixed constants rather than resource lookups.
 */
package com.fentazo.auctions.automation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * The brand's colours, from the app's colour resources.
 */
public class ColorManager {

    private final Context context;

    public ColorManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a resolved ARGB colour int, not a resource id. An unknown id throws
     * Resources.NotFoundException.
     */
    protected int color(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public int getStatusBarColor() {
        return color(R.color.theme_color);
    }

    public int getNavigationBarTextColor() {
        // A fixed white, not read from a resource, so it does not follow the theme.
        return Color.WHITE;
    }

    /** Dark status bar icons, for a light status bar colour. */
    public boolean isUsingLightStatusBar() {
        // Always false in this class.
        return false;
    }

    /** A white theme: screens take the dark variants of their menus. */
    public boolean isUsingWhiteTheme() {
        // Always false in this class, so screens keep their normal menus.
        return false;
    }

    /** Text of a sold lot's price. */
    public int getTextColorSold() {
        return color(R.color.lot_sold_text);
    }

    public int getReservePriceLabelTextColor() {
        // Colour of the reserve-met label. getReserveNotMetLabelTextColor gives the colour for the
        // other case.
        return color(R.color.lot_reserve_met);
    }

    public int getReserveNotMetLabelTextColor() {
        return color(R.color.lot_reserve_not_met);
    }

    /** The watch star, and watched or followed labels. */
    public int getWatchStarColor() {
        return color(R.color.lot_watch_star);
    }
}
