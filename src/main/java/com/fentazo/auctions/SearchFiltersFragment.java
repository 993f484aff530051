/*
 * Abstract base that holds the filter parameters being edited and the owner's callbacks.
 * Subclasses move values from the parameters into their views and read them back.
 */
package com.fentazo.auctions;

import android.view.View;

import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.SearchFilterParameters;

/**
 * Base of the lot search filter screens: it holds the parameters being edited (given in the
 * arguments under FRAGMENT_ARGUMENT_BUNDLE_KEY) and the owner activity's callbacks.
 */
public abstract class SearchFiltersFragment extends BaseFragment {

    public static final String FRAGMENT_ARGUMENT_BUNDLE_KEY = "search_filter_parameters";

    /**
     * What the owner activity does for the filters screen.
     */
    public interface Callbacks {
        /** Opens the category choice for these parameters. */
        void onSelectCategories(SearchFilterParameters parameters);
    }

    protected Callbacks callbacks;
    /**
     * Starts as a fresh parameters object, so it is never null, even before any arguments are
     * read.
     */
    protected SearchFilterParameters businessModelObject = new SearchFilterParameters();

    /** The parameters as the views now show them. */
    public abstract SearchFilterParameters getSearchFilterParameters();

    /** Shows the parameters in the views under this root. */
    public abstract void applyParametersToViews(View view);
}
