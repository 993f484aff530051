/*
 * Hosts the search filters fragment in SinglePaneActivity's pane and hands its edited parameters
 * back to the caller when the screen closes. The pane comes from onCreatePane, so the launching
 * intent's extras still become the fragment's arguments. finish reads the fragment back by
 * R.id.fragment, the container SinglePaneActivity added it to.
 */
package com.fentazo.auctions.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.auction.ui.FiltersFragment;

import com.fentazo.auctions.SearchFiltersFragment;
import com.fentazo.auctions.util.SearchFilterParameters;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * The lot search filters screen: FiltersFragment on the parameters given under
 * SearchFiltersFragment.FRAGMENT_ARGUMENT_BUNDLE_KEY. Leaving it returns the edited parameters
 * under the same key.
 */
public class SearchFiltersActivity extends SinglePaneActivity implements SearchFiltersFragment.Callbacks {

    /**
     * Overrides the lookup by class name in SinglePaneActivity, so EXTRA_FRAGMENT is ignored on
     * this screen.
     */
    @Override
    public Fragment onCreatePane() {
        return new FiltersFragment();
    }

    @Override
    public void finish() {
        // Doing this in finish means every exit that goes through finish, Back included, returns
        // RESULT_OK with the current parameters.
        SearchFiltersFragment filters = (SearchFiltersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        setResult(RESULT_OK, new Intent().putExtra(SearchFiltersFragment.FRAGMENT_ARGUMENT_BUNDLE_KEY,
                filters.getSearchFilterParameters()));
        super.finish();
    }

    @Override
    public void onSelectCategories(SearchFilterParameters parameters) {
        // This build has no category screen to open.
    }
}
