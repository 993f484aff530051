/*
 * Collects unrelated helpers used across screens: toolbar colouring from the branding controller,
 * locale-specific string lookup, HTML to display text, opening an image in an external viewer,
 * estimate text and a connectivity check. None keeps state; each works from its arguments and the
 * application singleton.
 */
package com.fentazo.auctions.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.svc.node.AuctionLotDetailEntry;
import com.fentazo.auctions.svc.node.LotImageRecord;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /** Gives the screen's toolbar the brand's colours: the status bar colour behind, the navigation bar text colour on it. */
    public static void colorizeToolbar(BaseActivity activity) {
        final Toolbar toolbar = activity.getToolbar();
        // A screen without a toolbar is left alone rather than failing.
        if (toolbar == null) {
            return;
        }
        final ColorManager colorManager = BaseApplication.getAppInstance().getBrandingController().getColorManager();
        toolbar.setBackgroundColor(colorManager.getStatusBarColor());
        toolbar.setTitleTextColor(colorManager.getNavigationBarTextColor());
    }

    /** A string resource as it reads in the given locale, whatever the device's locale. */
    public static String getLocaleStringResource(Locale locale, int resId, Context context) {
        // Copies the configuration, so the caller's context keeps its own locale and only the
        // temporary context sees the change.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A new configuration context is built on every call, so repeated lookups pay that cost
        // each time.
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /** Equal when both are null or a.equals(b). */
    public static boolean equals(Object a, Object b) {
        // equals(null, null) is true and equals(null, x) is false for any non-null x, as with
        // Objects.equals.
        return a == null ? b == null : a.equals(b);
    }

    /** The displayed text of an HTML fragment (entities decoded, tags applied); empty for null. */
    public static CharSequence getStringFromHtml(String html) {
        if (html == null) return "";
        // Legacy mode separates block elements such as paragraphs with blank lines.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** Opens the image at startPosition in the device's viewer. */
    public static void openImageViewer(Activity activity, ImageView imageView, LotImageRecord[] images, int startPosition) {
        // A null array or an out-of-range position returns silently without opening anything; an
        // empty array is always out of range.
        if (images == null || startPosition < 0 || startPosition >= images.length) return;
        // Only the chosen image's detail url goes out, resolved through
        // ImageLoaderWrapper.address; the rest of the array is not passed on.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageLoaderWrapper.address(images[startPosition].getDetailUrl())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CroutonWrapper.showAlert(activity, e.getMessage());
        }
    }

    /** Shows the lot's commodity type in the label. */
    public static void setCommodityTypeString(Context context, String commodityType, TextView label) {
        label.setText(commodityType);
    }

    /** The lot's estimate, low - high in its currency; empty when the lot has none. */
    public static String getEstimateValueText(AuctionLotDetailEntry lot) {
        // The text is empty only when both bounds are missing. With one bound present, both values
        // go to the build rules' formatter, one of them null.
        if (lot.getEstimateLow() == null && lot.getEstimateHigh() == null) {
            return "";
        }
        return DefaultBuildRules.getInstance().getEstimateString(lot.getEstimateLow(), lot.getEstimateHigh());
    }

    /** The displayed text of an HTML string, as getStringFromHtml. */
    public static CharSequence convertHtmlString(String html) {
        // null gives an empty string here as well.
        return getStringFromHtml(html);
    }

    /** The device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. A missing manager or no
        // active network yields false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected means a network link exists, not that the backend is reachable.
        return info != null && info.isConnected();
    }
}
