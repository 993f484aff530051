/*
 * Base for the app's fragments: on attach it reads the branding from the application, and on every
 * resume it reports a screen view named by getAnalyticsScreenName. It also offers shortcuts to the
 * host activity, the application's controllers and the host's action bar. The application and
 * controller getters go through requireActivity, so they only work while the fragment is attached.
 * NavigationRequestListener lists what a fragment can ask its host to do.
 */
package com.fentazo.auctions.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auction.ui.controller.LotController;

import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.controller.UserController;

/**
 * Common base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * What a fragment asks of its host activity (BaseActivity answers each).
     */
    public interface NavigationRequestListener {
        /**
         * addToBackStack true lets Back undo the change.
         */
        void onReplaceFragment(Fragment fragment, boolean addToBackStack);

        void onAddFragment(Fragment fragment, boolean addToBackStack);

        void onStartActivity(Intent intent);

        void showDialogFragment(BaseDialogFragment dialogFragment);
    }

    /** The app's branding (colours, configuration); set when the fragment is attached. */
    public BrandingController brandingController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before onCreate, so subclasses can use brandingController from their first
        // lifecycle callback; it is null before attach.
        brandingController = BaseApplication.get(context).getBrandingController();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to a screen from the back stack counts as another
        // view.
        AnalyticsUtils.getInstance().trackView(getAnalyticsScreenName());
    }

    /**
     * Name of this screen for analytics.
     */
    public String getAnalyticsScreenName() {
        // Subclasses override this for a fixed name.
        return getClass().getSimpleName();
    }

    /** The host activity; the app's fragments live in BaseActivity screens. */
    public BaseActivity getBaseActivity() {
        // Null when the fragment is detached; throws ClassCastException if the host is another
        // kind of activity.
        return (BaseActivity) getActivity();
    }

    public BaseApplication getBaseApplication() {
        // requireActivity throws IllegalStateException when the fragment is not attached, and so
        // do the two controller getters below.
        return (BaseApplication) requireActivity().getApplication();
    }

    public UserController getUserController() {
        return getBaseApplication().getUserController();
    }

    public LotController getLotController() {
        return getBaseApplication().getLotController();
    }

    /** The view with this id in the fragment's view; null before the view exists. */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /** The host's support action bar (the fragment's own getActivity() is a FragmentActivity). */
    public ActionBar getReallySupportActionBar() {
        // Throws ClassCastException when the host is not an AppCompatActivity.
        return ((AppCompatActivity) requireActivity()).getSupportActionBar();
    }

    /**
     * The index of the title in the titles (case ignored); the fallback when the title is null or
     * not there.
     */
    public int getSelectedTitlePosition(String[] titles, String title, int fallback) {
        // Example: titles {"All", "Live"} with title "live" returns 1, and "Past" returns the
        // fallback; when titles repeat, the first match wins.
        if (title != null) {
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].equalsIgnoreCase(title)) {
                    return i;
                }
            }
        }
        return fallback;
    }
}
