package com.fentazo.auctions.util;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auction.ui.controller.LotController;

import com.fentazo.auctions.controller.UserController;

/**
 * Common base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * What a fragment asks of its host activity (BaseActivity answers each).
     */
    public interface NavigationRequestListener {
        void onReplaceFragment(Fragment fragment, boolean addToBackStack);

        void onAddFragment(Fragment fragment, boolean addToBackStack);

        void onStartActivity(Intent intent);

        void showDialogFragment(BaseDialogFragment dialogFragment);
    }

    /**
     * Name of this screen for analytics.
     */
    public String getAnalyticsScreenName() {
        return getClass().getSimpleName();
    }

    public BaseApplication getBaseApplication() {
        return (BaseApplication) requireActivity().getApplication();
    }

    public UserController getUserController() {
        return getBaseApplication().getUserController();
    }

    public LotController getLotController() {
        return getBaseApplication().getLotController();
    }

    /** The host's support action bar (the fragment's own getActivity() is a FragmentActivity). */
    public ActionBar getReallySupportActionBar() {
        return ((AppCompatActivity) requireActivity()).getSupportActionBar();
    }
}
