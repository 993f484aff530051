/*
 * Tests the filters fragment inside a small Robolectric activity. Parameters passed as fragment
 * arguments must appear in its views, and edits made by clicks or by moving the vintage range bar
 * must come back through getSearchFilterParameters. Section clear buttons must reset only their
 * own section, and a fragment attached to an activity without its Callbacks must be refused. setUp
 * installs a rules object that switches every sort and filter on, and tearDown removes it. open()
 * must run before text(), because open sets the host. The last test runs the whole filters screen
 * and reads the parameters from its result intent.
 */
package app.auction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentazo.auctions.SearchFiltersFragment;
import com.fentazo.auctions.svc.node.CategorySummaryEntry;
import com.fentazo.auctions.ui.SearchFiltersActivity;
import com.fentazo.auctions.ui.widget.BottleSizeView.BottleType;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.SearchFilterParameters;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The Robolectric runner provides real Android views and a main looper, which the tests advance by
 * hand with shadowOf(...).idle().
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersFragmentTest {

    /** The lot query screen's part: owns the filters and picks categories. */
    public static class Host extends FragmentActivity implements SearchFiltersFragment.Callbacks {
        /**
         * Stays null until the categories row is clicked. The first test then expects it to be the
         * very object that getSearchFilterParameters returns.
         */
        SearchFilterParameters categoriesAskedFor;

        @Override
        public void onSelectCategories(SearchFilterParameters parameters) {
            categoriesAskedFor = parameters;
        }
    }

    /** Every filter and sort of the screen switched on. */
    static class AllRules extends DefaultBuildRules {
        @Override public boolean isSortByArtistEnabled() { return true; }
        @Override public boolean isSortByCurrentPriceEnabled() { return true; }
        @Override public boolean isSortByEstimateEnabled() { return true; }
        @Override public boolean isSortByVintageEnabled() { return true; }
        @Override public boolean isNumismaticSortEnabled() { return true; }
        @Override public boolean isSortByMostRecentlyListedEnabled() { return true; }
        @Override public boolean isSortByBidsEnabled() { return true; }
        @Override public boolean isCategoryFilterEnabled() { return true; }
        @Override public boolean isFeatureFilterZeroBidTimedAuctionLots() { return true; }
        @Override public boolean filterByBottleSize() { return true; }
        @Override public boolean filterByOtherOptions() { return true; }
    }

    /**
     * Set by open(); text() reads views through it, so calling text() before open() throws a
     * NullPointerException.
     */
    private Host host;

    @Before
    public void setUp() {
        // Installed before any fragment is built, so the fragment sees the enabled rules when it
        // creates its views.
        DefaultBuildRules.setInstance(new AllRules());
    }

    @After
    public void tearDown() {
        // Cleared because the rules live in a static instance that would otherwise reach later
        // tests.
        DefaultBuildRules.setInstance(null);
    }

    /**
     * Builds and resumes a fresh Host and passes the parameters under the fragment's argument key.
     * It then adds the fragment to the content container.
     */
    private FiltersFragment open(SearchFilterParameters parameters) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        FiltersFragment fragment = new FiltersFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(SearchFiltersFragment.FRAGMENT_ARGUMENT_BUNDLE_KEY, parameters);
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its view exists when open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper during attach, so the assertions see fully set-up
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Every test starts from this; with it the first test expects the zero non-cancellable bids
     * check to be visible.
     */
    private static SearchFilterParameters timedParameters() {
        SearchFilterParameters parameters = new SearchFilterParameters();
        parameters.setTimedAuction(true);
        return parameters;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGivenParametersAndReturnsTheEditedOnes() {
        SearchFilterParameters given = timedParameters();
        // View type 2 is the third entry of All Lots, My Bids, Watched Lots, so the spinner shows
        // "Watched Lots".
        given.setViewType(2);
        // View mode 1 is expected to select the grid button and leave the list button unselected.
        given.setViewMode(1);
        // Sort code 9 indexes the label list of the next test and shows "Bids: High to Low".
        given.setSortBy(9);
        // The bottles come back as HALF_BOTTLE, MAGNUM, and after BOTTLE is added the string
        // becomes "half+bottle+magnum". The fragment therefore writes bottles in enum order, not
        // in the input order.
        given.setBottleType("magnum+half");
        // A minimum of 1980 with no maximum puts the left thumb on tick 2 and the right thumb on
        // tick 5, the open "Present" end.
        given.setMinVintageYear("1980");
        given.setCardboardOnlyLots(true);
        given.setNewLotsOnly(true);
        // The category names are expected joined by a comma with no space, and the "Select" label
        // is hidden once any category is set.
        given.setCategories(Arrays.asList(
                new Gson().fromJson("{\"name\":\"Reds\"}", CategorySummaryEntry.class),
                new Gson().fromJson("{\"name\":\"Whites\"}", CategorySummaryEntry.class)));
        FiltersFragment fragment = open(given);

        assertEquals("Filters", host.getTitle().toString());
        assertTrue(fragment.gridModeButton.isSelected());
        assertFalse(fragment.listModeButton.isSelected());
        assertEquals("Watched Lots", fragment.viewModeAdapter.getSelectedItem());
        assertEquals("Bids: High to Low", fragment.sortByAdapter.getSelectedItem());
        assertEquals(Arrays.asList(BottleType.HALF_BOTTLE, BottleType.MAGNUM), fragment.bottleSizeView.getSelectedBottles());
        assertEquals(2, fragment.vintageRangeBar.getLeftIndex());
        assertEquals(5, fragment.vintageRangeBar.getRightIndex());
        assertEquals("1980 - Present", text(R.id.textview_vintage_range));
        assertTrue(fragment.cardboardOnlyCheck.isChecked());
        assertTrue(fragment.newLotsCheck.isChecked());
        // Expected on even though the given parameters never set it.
        assertTrue(fragment.includeMixedSwitch.isChecked());
        assertEquals("Reds,Whites", text(R.id.lblCategories));
        assertEquals(View.GONE, host.findViewById(R.id.lblSelect).getVisibility());
        assertEquals(View.VISIBLE, fragment.zeroNonCancellableBidsCheck.getVisibility());

        host.findViewById(R.id.btnViewModeList).performClick();
        host.findViewById(R.id.checkboxNewLots).performClick();
        host.findViewById(R.id.checkboxZeroNonCancellableBidsOnly).performClick();
        // The bottle view's children are indexed by BottleType ordinal, so this clicks the plain
        // bottle option.
        fragment.bottleSizeView.getChildAt(BottleType.BOTTLE.ordinal()).performClick();
        // Ticks 1 and 4 map to 1970 and 2000, and moving the thumbs also updates the range label.
        fragment.vintageRangeBar.setThumbIndices(1, 4);
        // Clicking the categories row calls the host's onSelectCategories with the fragment's
        // parameters.
        host.findViewById(R.id.categoriesLayout).performClick();

        SearchFilterParameters edited = fragment.getSearchFilterParameters();
        // assertSame shows that the fragment hands over its live parameters object, the same one
        // getSearchFilterParameters returns.
        assertSame(edited, host.categoriesAskedFor);
        assertTrue(edited.isViewModeList());
        // The view type and sort code were not touched, so they must survive the other edits
        // unchanged.
        assertEquals(2, edited.getViewType());
        assertEquals(9, edited.getSortBy());
        assertFalse(edited.isNewLotsOnly());
        assertTrue(edited.isLotsWithZeroNonCancellableBidsOnly());
        assertTrue(edited.isCardboardOnlyLots());
        assertEquals("half+bottle+magnum", edited.getBottleType());
        assertEquals("1970", edited.getMinVintageYear());
        assertEquals("2000", edited.getMaxVintageYear());
        assertEquals("1970 - 2000", text(R.id.textview_vintage_range));

        // to a screen on the back stack and back: the view is made again with the edits
        host.findViewById(R.id.checkboxNewLots).performClick();
        // Replacing the fragment and adding the change to the back stack tears down the filters
        // view. commit is asynchronous, hence the idle that follows.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Popping the back stack rebuilds the view. The new view must show the kept edits,
        // including the new-lots click made just before leaving.
        host.getSupportFragmentManager().popBackStackImmediate();
        edited = fragment.getSearchFilterParameters();
        assertEquals("1970", edited.getMinVintageYear());
        assertEquals("2000", edited.getMaxVintageYear());
        assertEquals(2, edited.getViewType());
        assertTrue(edited.isNewLotsOnly());
        assertEquals("1970 - 2000", text(R.id.textview_vintage_range));
    }

    @Test
    public void eachSortCodeAndViewTypeShowsItsLabelAndMapsBack() {
        FiltersFragment fragment = open(timedParameters());
        // This is the fragment's live object, so setting a field on it and calling
        // applyParametersToViews redraws the views from the new value.
        SearchFilterParameters parameters = fragment.getSearchFilterParameters();
        // The array index is the sort code: code 0 is "Lot Number" and code 12 is "Current Price:
        // High to Low".
        String[] labels = {"Lot Number", "Artist", "Low Estimate", "High Estimate", "Time Left",
                "Vintage: Oldest to Youngest", "Vintage: Youngest to Oldest", "Most Recently Listed",
                "Bids: Low to High", "Bids: High to Low", "Numismatic Order",
                "Current Price: Low to High", "Current Price: High to Low"};
        // Each code must select labels[code] and must read back as the same code, which proves the
        // code-to-label mapping works one-to-one in both directions.
        for (int code = labels.length - 1; code >= 0; code--) {
            parameters.setSortBy(code);
            fragment.applyParametersToViews(fragment.getView());
            assertEquals(labels[code], fragment.sortByAdapter.getSelectedItem());
            assertEquals(code, fragment.getSearchFilterParameters().getSortBy());
        }
        // The index is the view type, from 0 for "All Lots" to 2 for "Watched Lots".
        String[] viewTypes = {"All Lots", "My Bids", "Watched Lots"};
        for (int type = viewTypes.length - 1; type >= 0; type--) {
            parameters.setViewType(type);
            fragment.applyParametersToViews(fragment.getView());
            assertEquals(viewTypes[type], fragment.viewModeAdapter.getSelectedItem());
            assertEquals(type, fragment.getSearchFilterParameters().getViewType());
        }
    }

    @Test
    public void vintageYearsMapToTicksAndEndTicksToOpenBounds() {
        SearchFilterParameters given = timedParameters();
        given.setMinVintageYear("1970");
        given.setMaxVintageYear("2000");
        FiltersFragment fragment = open(given);
        // The ticks go 1 for 1970, 2 for 1980, 3 for 1990 and 4 for 2000; tick 0 and tick 5 are
        // the open ends.
        assertEquals(1, fragment.vintageRangeBar.getLeftIndex());
        assertEquals(4, fragment.vintageRangeBar.getRightIndex());

        // Tick 0 leaves the minimum year null and is labelled "Pre 1970", while tick 3 gives a
        // maximum of 1990.
        fragment.vintageRangeBar.setThumbIndices(0, 3);
        assertNull(fragment.getSearchFilterParameters().getMinVintageYear());
        assertEquals("1990", fragment.getSearchFilterParameters().getMaxVintageYear());
        assertEquals("Pre 1970 - 1990", text(R.id.textview_vintage_range));

        // Tick 5 leaves the maximum year null and is labelled "Present".
        fragment.vintageRangeBar.setThumbIndices(2, 5);
        assertEquals("1980", fragment.getSearchFilterParameters().getMinVintageYear());
        assertNull(fragment.getSearchFilterParameters().getMaxVintageYear());
        assertEquals("1980 - Present", text(R.id.textview_vintage_range));

        // wines with no vintage: the bar goes to the full range and is locked
        host.findViewById(R.id.checkboxWinesWithNoWintage).performClick();
        // Checking the box disables the bar and nulls both years, even though the thumbs were last
        // on 1980 and Present.
        assertTrue(fragment.getSearchFilterParameters().isWinesWithNoVintage());
        assertFalse(fragment.vintageRangeBar.isEnabled());
        assertNull(fragment.getSearchFilterParameters().getMinVintageYear());
        assertNull(fragment.getSearchFilterParameters().getMaxVintageYear());
    }

    @Test
    public void eachSectionClearResetsOnlyItsSection() {
        SearchFilterParameters given = timedParameters();
        given.setBottleType("bottle");
        given.setMinVintageYear("1980");
        given.setWinesWithNoVintage(true);
        given.setCardboardOnlyLots(true);
        given.setLotsWithNoCondition(true);
        given.setLotsWithZeroNonCancellableBidsOnly(true);
        FiltersFragment fragment = open(given);
        // single bottles turn mixed lots off, which clears and locks cardboard-only but not them
        host.findViewById(R.id.checkboxSingleBottle).performClick();
        // The single-bottle check itself must stay both checked and enabled.
        assertTrue(fragment.singleBottleCheck.isChecked() && fragment.singleBottleCheck.isEnabled());
        // Turning single bottles on switches mixed lots off; cardboard-only is unchecked and
        // locked, while the no-condition and zero-bid flags keep their values.
        assertFalse(fragment.includeMixedSwitch.isChecked());
        assertFalse(fragment.cardboardOnlyCheck.isChecked());
        assertFalse(fragment.cardboardOnlyCheck.isEnabled());

        // Each section header holds its own btnHeaderClear, so the lookup starts from the header
        // view; a window-wide findViewById would return only the first of them.
        host.findViewById(R.id.headerOtherFilters).findViewById(R.id.btnHeaderClear).performClick();
        SearchFilterParameters cleared = fragment.getSearchFilterParameters();
        // Clearing the other filters switches mixed lots back on and unlocks cardboard-only. The
        // five flags are reset, but the bottle and vintage sections are left alone.
        assertTrue(cleared.isIncludeMixedLots());
        assertTrue(fragment.cardboardOnlyCheck.isEnabled());
        assertFalse(cleared.isSingleBottleLots() || cleared.isCardboardOnlyLots() || cleared.isLotsWithNoCondition()
                || cleared.isNewLotsOnly() || cleared.isLotsWithZeroNonCancellableBidsOnly());
        assertEquals("bottle", cleared.getBottleType());
        assertTrue(cleared.isWinesWithNoVintage());

        // The vintage clear unchecks no-vintage, unlocks the bar and nulls both years, while the
        // bottle type stays "bottle".
        host.findViewById(R.id.headerVintage).findViewById(R.id.btnHeaderClear).performClick();
        cleared = fragment.getSearchFilterParameters();
        assertFalse(cleared.isWinesWithNoVintage());
        assertTrue(fragment.vintageRangeBar.isEnabled());
        assertNull(cleared.getMinVintageYear());
        assertNull(cleared.getMaxVintageYear());
        assertEquals("bottle", cleared.getBottleType());

        host.findViewById(R.id.headerBottleSize).findViewById(R.id.btnHeaderClear).performClick();
        assertEquals(Collections.emptyList(), fragment.bottleSizeView.getSelectedBottles());
        // An empty bottle selection is written as an empty string, not null.
        assertEquals("", fragment.getSearchFilterParameters().getBottleType());
    }

    @Test
    public void anOwnerWithoutCallbacksIsRefused() {
        // A plain FragmentActivity does not implement the fragment's Callbacks.
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            // commitNow attaches the fragment synchronously, so the refusal is thrown inside this
            // try block.
            plain.getSupportFragmentManager().beginTransaction().add(new FiltersFragment(), "filters").commitNow();
            fail("attached to an owner without Callbacks");
        } catch (IllegalStateException expected) {
            // The exception message must name Callbacks.
            assertTrue(expected.getMessage().contains("Callbacks"));
        }
    }

    @Test
    public void theFiltersScreenReturnsTheEditedParameters() {
        // The screen takes its starting parameters from an intent extra under the same key that
        // the fragment uses for its arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFiltersActivity.class)
                .putExtra(SearchFiltersFragment.FRAGMENT_ARGUMENT_BUNDLE_KEY, timedParameters());
        SearchFiltersActivity screen = Robolectric.buildActivity(SearchFiltersActivity.class, intent).setup().get();
        screen.findViewById(R.id.btnViewModeGrid).performClick();
        // Finishing the screen records its result intent, which the shadow exposes.
        screen.finish();

        Intent result = shadowOf(screen).getResultIntent();
        SearchFilterParameters edited = result.getParcelableExtra(SearchFiltersFragment.FRAGMENT_ARGUMENT_BUNDLE_KEY);
        // The grid click turns list mode off, while the timed flag from the intent is carried
        // through unchanged.
        assertFalse(edited.isViewModeList());
        assertTrue(edited.isTimedAuction());
    }
}
