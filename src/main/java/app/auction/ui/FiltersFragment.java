/*
 * Shows a screen of search filters for auction lots and keeps them in sync with one parameters
 * object, businessModelObject, held by the superclass. onCreate loads that object from the
 * fragment arguments. onCreateView builds the option lists and widgets according to build rules,
 * then calls applyParametersToViews to copy the object's values into the widgets.
 * getSearchFilterParameters does the reverse, turning the selected labels, checkboxes, bottle
 * sizes and vintage thumbs back into numeric codes and strings on the same object, and
 * onDestroyView calls it so edits survive a rebuilt view. Selections are matched by their
 * displayed text, so the labels built in onCreateView, applyParametersToViews and
 * getSearchFilterParameters must stay identical.
 */
package app.auction.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.SearchFiltersFragment;
import com.fentazo.auctions.adapter.SelectionAdapter;
import com.fentazo.auctions.automation.BrandedString;
import com.fentazo.auctions.automation.BrandingController;
import com.fentazo.auctions.automation.ConfigurationManager;
import com.fentazo.auctions.databinding.FragmentFiltersBinding;
import com.fentazo.auctions.svc.node.CategorySummaryEntry;
import com.fentazo.auctions.ui.widget.BottleSizeView;
import com.fentazo.auctions.ui.widget.SearchHeaderView;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.FragmentLifecycleListener;
import com.fentazo.auctions.util.SearchFilterParameters;
import com.fentazo.auctions.util.SearchFiltersHelper;
import com.fentazo.auctions.util.Utils;
import com.fentazo.auctions.vanzantauctions.R;
import com.edmodo.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the checkboxes, view-mode buttons and categories row, and as
 * the clear listener for the section headers; the owning activity must implement the superclass
 * Callbacks, which onAttach enforces.
 */
public class FiltersFragment extends SearchFiltersFragment
        implements View.OnClickListener, SearchHeaderView.OnClearClickListener {

    /**
     * Turning this off clears and disables cardboardOnlyCheck and singleBottleCheck through
     * IncludeMixedCheckListener; turning it on restores them from the parameters.
     */
    public Switch includeMixedSwitch;
    public CheckedTextView cardboardOnlyCheck;
    public CheckedTextView noConditionCheck;
    public CheckedTextView singleBottleCheck;
    /**
     * Looked up by the same view id as noVintageCheck in onCreateView, so both fields refer to one
     * checkbox; while checked, it greys out and locks the vintage range bar.
     */
    public CheckedTextView vintageFilterCheck;
    /**
     * getSearchFilterParameters reads this view's state into the no-vintage flag, while onClick
     * writes the flag through vintageFilterCheck.
     */
    public CheckedTextView noVintageCheck;
    /**
     * The selected sizes are stored on the parameters as their toString values joined by "+", and
     * are read back by splitting on that sign.
     */
    public BottleSizeView bottleSizeView;
    public SearchHeaderView bottleSizeHeader;
    public SearchHeaderView vintageHeader;
    public SearchHeaderView otherFiltersHeader;

    public CheckedTextView newLotsCheck;
    /**
     * Shown and clickable only for timed auctions when the matching build feature is on, but its
     * state is written to the parameters in every case.
     */
    public CheckedTextView zeroNonCancellableBidsCheck;

    // View mode options
    public ImageButton listModeButton;
    /**
     * Both buttons are assigned only when the build has no premium layout; selectViewMode tells
     * them apart by comparing the given view with these fields by identity.
     */
    public ImageButton gridModeButton;

    /**
     * The six ticks set in updateVintageRange give thumb indices 0 to 5, and the pair 0 and 5 is
     * the full span used by the clear and no-vintage actions.
     */
    public RangeBar vintageRangeBar;

    public RecyclerView viewRecyclerView;
    /**
     * Lists the three view types in the fixed order all lots, user bids, watched lots, and the
     * selected label maps to view type 0, 1 or 2.
     */
    public SelectionAdapter viewModeAdapter;

    public RecyclerView sortByRecyclerView;
    /**
     * Holds only the sort options that the build rules enable; each label maps to a numeric sort
     * code in getSearchFilterParameters, for example lowest estimate to 2 and bids high-to-low to
     * 9.
     */
    public SelectionAdapter sortByAdapter;

    /**
     * These are the labels shown in the vintage range text, so they keep the end-tick labels where
     * the parameters store null.
     */
    public String minVintageYear;
    public String maxVintageYear;

    /**
     * Set in onAttach only when the activity implements it, cleared in onDetach, and told of each
     * pause and resume.
     */
    public FragmentLifecycleListener lifecycleListener;

    @Override
    public String getAnalyticsScreenName() {
        return "SearchFilters";
    }

    /**
     * Writes the widgets' state into businessModelObject and returns that same instance; list or
     * grid mode is not read here because selectViewMode stores it when a button is pressed.
     */
    @Override
    public SearchFilterParameters getSearchFilterParameters() {
        // View type and sort are read only once the view-mode list has items; sortByAdapter is
        // then used as well, since onCreateView creates both adapters.
        if (viewModeAdapter != null && viewModeAdapter.getItemCount() > 0) {
            String viewModeText = viewModeAdapter.getSelectedItem();
            // Compares the selected label with the strings used to build viewList; a label
            // matching none of them leaves the previous view type in place.
            if (viewModeText.equals(BrandingController.transformToHybridText(getResources().getString(R.string.all_lots)))) {
                businessModelObject.setViewType(0);
            } else if (viewModeText.equals(getResources().getString(R.string.activity_user_bids_title))) {
                businessModelObject.setViewType(1);
            } else if (viewModeText.equals(BrandingController.transformToHybridText(getResources().getString(R.string.timeline_view_watched_lots)))) {
                businessModelObject.setViewType(2);
            }

            String sortByText = sortByAdapter.getSelectedItem();
            BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
            ConfigurationManager config = brandingController .getConfigurationManager();

            // The artist label must be rebuilt exactly as onCreateView built it, or the comparison
            // below never matches and the sort code stays unchanged.
            final BrandedString artistTitle;
            if (config != null) {
                artistTitle = config.getTitleForArtist();
            } else {
                artistTitle = null;
            }

            // The codes do not follow list order. For example, bids high-to-low is 9 and
            // low-to-high is 8, and vintage youngest-first is 6 while oldest-first is 5. An
            // unmatched label keeps the previous code.
            if (sortByText.equals(BrandingController.transformToHybridText(getString(R.string.searchfilters_sortby_lotnum)))) {
                businessModelObject.setSortBy(0);
            } else if (sortByText.equals(BrandingController.transformArtistText(getString(R.string.searchfilters_sortby_artist), artistTitle))) {
                businessModelObject.setSortBy(1);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_lowestimate))) {
                businessModelObject.setSortBy(2);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_highestimate))) {
                businessModelObject.setSortBy(3);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_timeleft))) {
                businessModelObject.setSortBy(4);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_bids_highToLow))) {
                businessModelObject.setSortBy(9);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_bids_lowToHigh))) {
                businessModelObject.setSortBy(8);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_most_recently_listed))) {
                businessModelObject.setSortBy(7);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_vintage_youngestToOldest))) {
                businessModelObject.setSortBy(6);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_vintage_oldestToYoungest))) {
                businessModelObject.setSortBy(5);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_numismatic_order))) {
                businessModelObject.setSortBy(10);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_currentprice_highToLow))) {
                businessModelObject.setSortBy(12);
            } else if (sortByText.equals(getString(R.string.searchfilters_sortby_currentprice_lowToHigh))) {
                businessModelObject.setSortBy(11);
            }
        }
        // These flags are written on every call, whichever sections the build rules show on
        // screen.
        businessModelObject.setCardboardOnlyLots(cardboardOnlyCheck.isChecked());
        businessModelObject.setNewLotsOnly(newLotsCheck.isChecked());
        businessModelObject.setIncludeMixedLots(includeMixedSwitch.isChecked());
        businessModelObject.setSingleBottleLots(singleBottleCheck.isChecked());
        businessModelObject.setWinesWithNoVintage(noVintageCheck.isChecked());
        businessModelObject.setLotsWithNoCondition(noConditionCheck.isChecked());
        businessModelObject.setLotsWithZeroNonCancellableBidsOnly(zeroNonCancellableBidsCheck.isChecked());

        // Example: two selected sizes A and B build "A+B+", and the trim below leaves "A+B"; with
        // no selection the result is an empty string.
        StringBuilder bottleSizes = new StringBuilder();
        for (BottleSizeView.BottleType selectedBottle : bottleSizeView.getSelectedBottles()) {
            bottleSizes.append(selectedBottle.toString());
            bottleSizes.append("+");
        }

        String bottleString = bottleSizes.toString();
        // Drops the trailing separator; the length check keeps substring from failing on an empty
        // builder.
        bottleString = bottleString.length() > 0 ? bottleString.substring(0, bottleString.length() - 1) : bottleString;
        businessModelObject.setBottleType(bottleString);

        // Each thumb index is turned into its label, and labels equal to the pre-1970 or present
        // strings become null, meaning no limit on that side.
        String maxVintageYear = vintageYearOrNull(getString(SearchFiltersHelper.getVintageTitleText(vintageRangeBar.getRightIndex())));
        String minVintageYear = vintageYearOrNull(getString(SearchFiltersHelper.getVintageTitleText(vintageRangeBar.getLeftIndex())));
        businessModelObject.setMinVintageYear(minVintageYear);
        businessModelObject.setMaxVintageYear(maxVintageYear);

        return businessModelObject;
    }

    /**
     * Returns null for the two open-ended labels and the label itself otherwise; year must not be
     * null, since equals is called on it.
     */
    public final String vintageYearOrNull(String year) {
        if (year.equals(getString(R.string.vintage_pre1970)) || year.equals(getString(R.string.vintage_present))) {
            return null;
        }
        return year;
    }

    /**
     * Copies businessModelObject into the widgets. It relies on the adapters, range bar, bottle
     * view and checkboxes already being assigned, which is why onCreateView calls it last. A null
     * view does nothing.
     */
    @Override
    public void applyParametersToViews(View view) {
        if (view == null) {
            return;
        }
        // view mode
        if (businessModelObject.isViewModeList()) {
            // Picks the list button when list mode is set and the grid button otherwise;
            // selectViewMode also writes the chosen mode back to the parameters.
            selectViewMode(view.findViewById(R.id.btnViewModeList));
        } else {
            selectViewMode(view.findViewById(R.id.btnViewModeGrid));
        }

        // View types other than 0, 1 and 2 leave the adapter's selection as it was.
        switch (businessModelObject.getViewType()) {
            case 0:
                viewModeAdapter.setSelectedItem(BrandingController.transformToHybridText(getResources().getString(R.string.all_lots)));
                break;
            case 1:
                viewModeAdapter.setSelectedItem(getResources().getString(R.string.activity_user_bids_title));
                break;
            case 2:
                viewModeAdapter.setSelectedItem(BrandingController.transformToHybridText(getResources().getString(R.string.timeline_view_watched_lots)));
                break;
        }

        viewModeAdapter.notifyDataSetChanged();

        // Maps the sort code back to the same label texts used when building sortByList; a code
        // with no branch here leaves the selection unchanged.
        final int sortBy = businessModelObject.getSortBy();
        if (sortBy == 0) {
            String lotNum = getString(R.string.searchfilters_sortby_lotnum);
            lotNum = BrandingController.transformToHybridText(lotNum);
            sortByAdapter.setSelectedItem(lotNum);
        } else if (sortBy == 1) {
            // Unlike getSearchFilterParameters, this branch transforms the artist label only when
            // the branded title is present.
            String artist = getString(R.string.searchfilters_sortby_artist);
            BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
            final BrandedString artistTitle = brandingController .getConfigurationManager().getTitleForArtist();
            if (artistTitle != null) {
                artist = BrandingController.transformArtistText(artist, artistTitle);
            }
            sortByAdapter.setSelectedItem(artist);
        } else if (sortBy == 2) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_lowestimate));
        } else if (sortBy == 3) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_highestimate));
        } else if (sortBy == 4) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_timeleft));
        } else if (sortBy == 7) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_most_recently_listed));
        } else if (sortBy == 9) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_bids_highToLow));
        } else if (sortBy == 8) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_bids_lowToHigh));
        } else if (sortBy == 5) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_vintage_oldestToYoungest));
        } else if (sortBy == 6) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_vintage_youngestToOldest));
        } else if (sortBy == 10) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_numismatic_order));
        } else if (sortBy == 12) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_currentprice_highToLow));
        } else if (sortBy == 11) {
            sortByAdapter.setSelectedItem(getString(R.string.searchfilters_sortby_currentprice_lowToHigh));
        }

        sortByAdapter.notifyDataSetChanged();

        // The box is set first so that updateVintageRange then locks or frees the range bar to
        // match it.
        vintageFilterCheck.setChecked(businessModelObject.isWinesWithNoVintage());
        updateVintageRange();

        // Thumb positions come from the stored years only when vintage sorting is enabled, the
        // same condition under which onCreateView shows the range bar.
        if (DefaultBuildRules.getInstance().isSortByVintageEnabled()) {
            int minVintageProgress = SearchFiltersHelper.getVintageProgress(getActivity(), false, businessModelObject.getMinVintageYear());
            int maxVintageProgress= SearchFiltersHelper.getVintageProgress(getActivity(), true, businessModelObject.getMaxVintageYear());
            vintageRangeBar.setThumbIndices(minVintageProgress, maxVintageProgress);
        }

        TextView lblCategories = (TextView)view.findViewById(R.id.lblCategories);
        TextView lblSelect = (TextView)view.findViewById(R.id.lblSelect);
        final List<CategorySummaryEntry> categories = businessModelObject.getCategories();
        // Selected categories are shown as their names joined by commas, so entries named A and B
        // give "A,B"; the non-empty check makes deleting the last character possible.
        if ((categories != null) && (categories.size() != 0)) {
            lblSelect.setVisibility(View.GONE);
            // create the category name text from the selected category entries.
            final StringBuilder sb = new StringBuilder();
            for (CategorySummaryEntry entry : categories) {
                sb.append(entry.getName());
                sb.append(",");
            }
            // remove the last comma.
            sb.deleteCharAt(sb.length()-1);
            lblCategories.setText(sb.toString());
            lblCategories.setTextColor(getResources().getColor(R.color.black));
        } else {
            lblCategories.setText(R.string.searchfilters_categories_empty);
            lblCategories.setTextColor(getResources().getColor(R.color.grey_b2));
            lblSelect.setVisibility(View.VISIBLE);
        }

        // Clears first so that sizes from an earlier state do not stay selected.
        bottleSizeView.clear();
        if (businessModelObject.getBottleType() != null) {
            String[] bottleTypes;
            // An empty string means no sizes. It becomes null here because splitting an empty
            // string yields one empty element, not zero.
            if ("".equals(businessModelObject.getBottleType())) {
                bottleTypes = null;
            } else {
                // The separator is escaped because split takes a regular expression, in which a
                // bare + is a quantifier.
                bottleTypes = businessModelObject.getBottleType().split("\\+");
            }

            if (bottleTypes != null && bottleTypes.length > 0) {
                for (String bottleType : bottleTypes) {
                    bottleSizeView.selectBottle(BottleSizeView.BottleType.getValue(bottleType));
                }
            }
        }
        // The switch is set before the two checkboxes it controls, so their stored values below
        // replace whatever IncludeMixedCheckListener just set.
        includeMixedSwitch.setChecked(businessModelObject.isIncludeMixedLots());
        cardboardOnlyCheck.setChecked(businessModelObject.isCardboardOnlyLots());
        noConditionCheck.setChecked(businessModelObject.isLotsWithNoCondition());
        singleBottleCheck.setChecked(businessModelObject.isSingleBottleLots());
        newLotsCheck.setChecked(businessModelObject.isNewLotsOnly());
        zeroNonCancellableBidsCheck.setChecked(businessModelObject.isLotsWithZeroNonCancellableBidsOnly());
    }

    /**
     * Highlights one button by tinting its drawable with the theme color, dims the other, and
     * stores mode 0 for list or 1 for grid; a view matching neither field changes nothing.
     */
    public void selectViewMode(View viewModeButton) {
        int colorNotSelected = getResources().getColor(R.color.text_alt_color);
        int colorSelected = getResources().getColor(R.color.theme_color);

        if (listModeButton == viewModeButton) {
            listModeButton.setSelected(true);
            listModeButton.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);

            gridModeButton.setSelected(false);
            gridModeButton.getDrawable().setColorFilter(colorNotSelected, PorterDuff.Mode.MULTIPLY);
            businessModelObject.setViewMode(0);
        } else if (gridModeButton == viewModeButton) {
            gridModeButton.setSelected(true);
            gridModeButton.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);

            listModeButton.setSelected(false);
            listModeButton.getDrawable().setColorFilter(colorNotSelected, PorterDuff.Mode.MULTIPLY);
            businessModelObject.setViewMode(1);
        }
    }

    /**
     * Sets six ticks on every call. While the no-vintage box is checked, the bar is reset to the
     * full span 0 to 5, disabled and greyed. Otherwise it is enabled, drawn in black, and keeps
     * its thumbs.
     */
    public void updateVintageRange() {
        vintageRangeBar.setTickCount(6);
        if (vintageFilterCheck.isChecked()) {
            vintageRangeBar.setThumbIndices(0, 5);
            vintageRangeBar.setEnabled(false);
            vintageRangeBar.setConnectingLineColor(getResources().getColor(R.color.grey_99));
            vintageRangeBar.setThumbColorNormal(getResources().getColor(R.color.grey_99));
        } else {
            vintageRangeBar.setEnabled(true);
            vintageRangeBar.setConnectingLineColor(getResources().getColor(R.color.black));
            vintageRangeBar.setThumbColorNormal(getResources().getColor(R.color.black));
        }
    }

    /**
     * Maps a decade label to its tick, so "1990" gives 3 and "Present" gives 5, and any other text
     * gives 0, the lowest tick. A switch on a null String throws NullPointerException, so callers
     * must pass a value.
     */
    public final int vintageYearToIndex(String vintageYear) {
        switch (vintageYear) {
            case "1970": return 1;
            case "1980": return 2;
            case "1990": return 3;
            case "2000": return 4;
            case "Present": return 5;
        }
        return 0;
    }

    /**
     * Listens to changes of the vintage range bar and updates the range label.
     */
    private class VintageRangeChangeListener implements RangeBar.OnRangeBarChangeListener {

        /**
         * The label under the range bar, rewritten on every thumb move.
         */
        private TextView vintageText;

        VintageRangeChangeListener(TextView vintageText) {
            this.vintageText = vintageText;
        }

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            // Each thumb index becomes its label, the end ticks included, so the text never reads
            // "null" (only the search parameters turn end ticks into null). A field is replaced
            // only while it holds a non-null value that differs from the new label. The text is
            // always rebuilt from the fields.
            String leftThumbValue = getString(SearchFiltersHelper.getVintageTitleText(leftThumbIndex));
            String rightThumbValue = getString(SearchFiltersHelper.getVintageTitleText(rightThumbIndex));
            if (minVintageYear != null && !minVintageYear.equals(leftThumbValue)) {
                minVintageYear = leftThumbValue;
            }

            if (maxVintageYear != null && !maxVintageYear.equals(rightThumbValue)) {
                maxVintageYear = rightThumbValue;
            }
            vintageText.setText(getString(R.string.searchfilters_vintage_range, minVintageYear, maxVintageYear));

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the title here, once the activity exists.
        getActivity().setTitle(R.string.activity_title_filters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Callbacks is required, so a wrong host fails at attach time rather than when categories
        // are tapped; the lifecycle listener is optional.
        if (activity instanceof Callbacks) {
            callbacks = (Callbacks) activity;
        } else {
            throw new IllegalStateException("Owner activity must implement SearchFiltersFragment.Callbacks");
        }

        if (activity instanceof FragmentLifecycleListener){
            lifecycleListener = ((FragmentLifecycleListener) activity);
        }
    }

    @Override
    public void onClearClick(View sectionView) {
        switch (sectionView.getId()) {
            case R.id.headerOtherFilters:
                // Switching mixed lots on first lets its listener re-enable the two dependent
                // boxes, and the unchecks that follow then replace the values it restored.
                includeMixedSwitch.setChecked(true);
                singleBottleCheck.setChecked(false);
                cardboardOnlyCheck.setChecked(false);
                noConditionCheck.setChecked(false);
                newLotsCheck.setChecked(false);
                zeroNonCancellableBidsCheck.setChecked(false);
                break;
            case R.id.headerVintage:
                // Sets the full span first, then unchecks the no-vintage box, so
                // updateVintageRange re-enables the bar.
                vintageRangeBar.setThumbIndices(0, 5);
                noVintageCheck.setChecked(false);
                updateVintageRange();
                break;
            case R.id.headerBottleSize:
                bottleSizeView.clear();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkboxWinesWithNoWintage:
                // Stores the inverted state in the parameters before toggling the box, so both
                // hold the same new value; the range bar is then locked or freed.
                businessModelObject.setWinesWithNoVintage(!vintageFilterCheck.isChecked());
                vintageFilterCheck.setChecked(!vintageFilterCheck.isChecked());
                updateVintageRange();
                break;
            case R.id.checkboxSingleBottle:
                singleBottleCheck.setChecked(!singleBottleCheck.isChecked());
                // Checking the single-bottle box turns mixed lots off, while unchecking it leaves
                // the switch alone.
                if(singleBottleCheck.isChecked()){
                    includeMixedSwitch.setChecked(false);
                    // The switch's listener clears and locks this box; a single bottle lot is never
                    // mixed, so the box is ticked and open again.
                    singleBottleCheck.setEnabled(true);
                    singleBottleCheck.setChecked(true);
                }
                break;
            case R.id.checkboxCardboardOnly:
                cardboardOnlyCheck.setChecked(!cardboardOnlyCheck.isChecked());
                break;
            case R.id.checkboxNoConditionOnly:
                noConditionCheck.setChecked(!noConditionCheck.isChecked());
                break;
            case R.id.checkboxNewLots:
                newLotsCheck.setChecked(!newLotsCheck.isChecked());
                break;
            case R.id.checkboxZeroNonCancellableBidsOnly:
                zeroNonCancellableBidsCheck.setChecked(!zeroNonCancellableBidsCheck.isChecked());
                break;
            case R.id.categoriesLayout:
                // Hands the current parameters to the activity for category selection; callbacks
                // is null after onDetach.
                if (callbacks != null) {
                    callbacks.onSelectCategories(businessModelObject);
                }
                break;
            case R.id.btnViewModeList:
            case R.id.btnViewModeGrid:
                // Both view-mode buttons go through selectViewMode, which tells them apart by
                // identity.
                selectViewMode(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The parameters arrive as a Parcelable under the superclass key; every later step
            // reads businessModelObject, so this is where it is loaded.
            businessModelObject = arguments.getParcelable(FRAGMENT_ARGUMENT_BUNDLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding so that the layout can use the branding color manager
        // bound below.
        FragmentFiltersBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_filters, container, false);
        binding.setColorManager(
                BaseApplication.getAppInstance().getBrandingController().getColorManager()
        );
        final View rootView = binding.getRoot();

        // Premium layouts hide the list and grid section, so the button fields are assigned and
        // wired only in the other case.
        if (DefaultBuildRules.getInstance().hasPremiumLayout()) {
            final View viewMode = rootView.findViewById(R.id.filter_view_mode);
            if (viewMode != null) {
                viewMode.setVisibility(View.GONE);
            }
        } else {
            listModeButton = (ImageButton)rootView.findViewById(R.id.btnViewModeList);
            if (listModeButton != null) {
                listModeButton.setOnClickListener(this);
            }

            gridModeButton = (ImageButton)rootView.findViewById(R.id.btnViewModeGrid);
            if (gridModeButton != null) {
                gridModeButton.setOnClickListener(this);
            }
        }

        viewRecyclerView = (RecyclerView) rootView.findViewById(R.id.viewRecyclerView);
        // The order and text here fix the mapping to view types 0, 1 and 2 used when reading and
        // applying parameters.
        ArrayList<String> viewList = new ArrayList<>();
        viewList.add(BrandingController.transformToHybridText(getString(R.string.all_lots)));
        viewList.add(getString(R.string.activity_user_bids_title));
        viewList.add(BrandingController.transformToHybridText(getString(R.string.timeline_view_watched_lots)));
        viewModeAdapter = new SelectionAdapter(viewList, getContext());
        viewRecyclerView.setAdapter(viewModeAdapter);
        viewRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        vintageRangeBar = (RangeBar) rootView.findViewById(R.id.rangebar_vintage);
        LinearLayout vintageRangeBarLayout = (LinearLayout) rootView.findViewById(R.id.layout_rangebar_vintage);
        TextView vintageRangeText = (TextView) rootView.findViewById(R.id.textview_vintage_range);

        vintageFilterCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxWinesWithNoWintage);
        if (vintageFilterCheck != null) {
            vintageFilterCheck.setOnClickListener(this);
        }

        sortByRecyclerView = (RecyclerView)rootView.findViewById(R.id.sortByRecyclerView);
        ArrayList<String> sortByList = new ArrayList<>();
        // Lot number is always offered and comes first; the other sort options are added only when
        // their build rule is on, so the list order varies between builds.
        sortByList.add(BrandingController.transformToHybridText(getString(R.string.searchfilters_sortby_lotnum)));
        if (DefaultBuildRules.getInstance().isSortByArtistEnabled()) {
            BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
            final BrandedString artistTitle = brandingController .getConfigurationManager().getTitleForArtist();
            sortByList.add(BrandingController.transformArtistText(getString(R.string.searchfilters_sortby_artist), artistTitle));
        }
        if (DefaultBuildRules.getInstance().isSortByCurrentPriceEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_currentprice_highToLow));
            sortByList.add(getString(R.string.searchfilters_sortby_currentprice_lowToHigh));
        }
        if (DefaultBuildRules.getInstance().isSortByEstimateEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_lowestimate));
            sortByList.add(getString(R.string.searchfilters_sortby_highestimate));
        }
        // Enabling vintage sorting also shows the range bar and the no-vintage box.
        if (DefaultBuildRules.getInstance().isSortByVintageEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_vintage_oldestToYoungest));
            sortByList.add(getString(R.string.searchfilters_sortby_vintage_youngestToOldest));
            vintageRangeBarLayout.setVisibility(View.VISIBLE);
            vintageFilterCheck.setVisibility(View.VISIBLE);

            // sortByAdapter is first assigned further down, so on the first view creation this
            // falls back to the open-ended defaults. A view made again takes the stored years, as
            // the range bar here is a fresh one.
            if (sortByAdapter != null && businessModelObject.getMinVintageYear() != null) {
                minVintageYear = businessModelObject.getMinVintageYear();
            } else {
                minVintageYear = getString(R.string.pre_1970);
            }

            if (sortByAdapter != null && businessModelObject.getMaxVintageYear() != null) {
                maxVintageYear = businessModelObject.getMaxVintageYear();
            } else {
                maxVintageYear = getString(R.string.present);
            }

            // The bar's ticks and lock state are set before the thumbs are placed from the year
            // labels, which are either stored years or the default labels.
            updateVintageRange();
            int leftThumbValue = vintageYearToIndex(minVintageYear);
            int rightThumbValue = vintageYearToIndex(maxVintageYear);

            vintageRangeBar.setThumbIndices(leftThumbValue, rightThumbValue);
            vintageRangeText.setText(getString(R.string.searchfilters_vintage_range, minVintageYear, maxVintageYear));
            // The listener is attached after the first placement and text, so the range text
            // starts from the labels above and then follows the thumbs.
            vintageRangeBar.setOnRangeBarChangeListener(new VintageRangeChangeListener(vintageRangeText));
            vintageHeader = (SearchHeaderView) rootView.findViewById(R.id.headerVintage);
            vintageHeader.setClearClickListener(this);
        } else {
            vintageRangeBarLayout.setVisibility(View.GONE);
        }

        if (DefaultBuildRules.getInstance().isNumismaticSortEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_numismatic_order));
        }
        // Time-left sorting is offered only for timed auctions.
        if (businessModelObject.isTimedAuction()) {
            sortByList.add(getString(R.string.searchfilters_sortby_timeleft));
        }

        if (DefaultBuildRules.getInstance().isSortByMostRecentlyListedEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_most_recently_listed));
        }

        if (DefaultBuildRules.getInstance().isSortByBidsEnabled()) {
            sortByList.add(getString(R.string.searchfilters_sortby_bids_lowToHigh));
            sortByList.add(getString(R.string.searchfilters_sortby_bids_highToLow));
        }

        //bottleSize
        bottleSizeView = (BottleSizeView) rootView.findViewById(R.id.bottleSizeView);
        // The bottle-size header is looked up and wired in every build, whether or not its section
        // is made visible.
        this.bottleSizeHeader = (SearchHeaderView) rootView.findViewById(R.id.headerBottleSize);
        bottleSizeHeader.setClearClickListener(this);

        // Created only now, after the vintage block above has checked whether an earlier view had
        // already set it.
        sortByAdapter = new SelectionAdapter(sortByList, getContext());
        sortByRecyclerView.setAdapter(sortByAdapter);
        sortByRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // One visibility value drives both the categories title and the row, and the row's click
        // listener is set even when it is hidden.
        final boolean isCategory = DefaultBuildRules.getInstance().isCategoryFilterEnabled();
        final int visibility;
        if (isCategory) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        rootView.findViewById(R.id.textCategoriesTitle).setVisibility(visibility);
        View categoriesLayout = rootView.findViewById(R.id.categoriesLayout);
        categoriesLayout.setVisibility(visibility);
        categoriesLayout.setOnClickListener(this);

        if (isCategory) {
            final BrandingController brandingController = BaseApplication.getAppInstance().getBrandingController();
            final BrandedString title = brandingController .getConfigurationManager().getTitleForCategories();
            String text;
            if (title != null && !TextUtils.isEmpty(title.getPlural())) {
                // If the branded plural equals the English default text, ignoring case, the
                // localized default is used, so translated builds show their own word; any other
                // branded name is shown as given. Both end up in capitals.
                if (title.getPlural().equalsIgnoreCase(Utils.
                        getLocaleStringResource(Locale.ENGLISH,
                                R.string.searchfilters_categories,
                                BaseApplication.getAppInstance().getApplicationContext()))) {
                    text = getString(R.string.searchfilters_categories).toUpperCase();
                } else {
                    text = title.getPlural().toUpperCase();
                }
            } else {
                // "Categories"
                text = getString(R.string.searchfilters_categories).toUpperCase();
            }
            TextView textView = (TextView) rootView.findViewById(R.id.textCategoriesTitle);
            textView.setText(text);
        }

        // These widgets must be assigned before applyParametersToViews runs below, since it reads
        // and sets all of them.
        includeMixedSwitch = (Switch) rootView.findViewById(R.id.switchInclude);
        singleBottleCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxSingleBottle);
        cardboardOnlyCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxCardboardOnly);
        noConditionCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxNoConditionOnly);
        newLotsCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxNewLots);
        zeroNonCancellableBidsCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxZeroNonCancellableBidsOnly);

        // Uses the same id as vintageFilterCheck, so both fields hold one view, and its click
        // listener is set to this fragment twice.
        noVintageCheck = (CheckedTextView) rootView.findViewById(R.id.checkboxWinesWithNoWintage);
        otherFiltersHeader = (SearchHeaderView) rootView.findViewById(R.id.headerOtherFilters);

        // The listener is attached before the switch is checked below, so that first check already
        // runs it.
        includeMixedSwitch.setOnCheckedChangeListener(new IncludeMixedCheckListener());
        singleBottleCheck.setOnClickListener(this);

        cardboardOnlyCheck.setOnClickListener(this);
        noConditionCheck.setOnClickListener(this);
        newLotsCheck.setOnClickListener(this);
        noVintageCheck.setOnClickListener(this);
        otherFiltersHeader.setClearClickListener(this);

        // Mixed lots starts switched on, and applyParametersToViews then sets it from the
        // parameters.
        includeMixedSwitch.setChecked(true);

        // The zero-bid box appears only when the build feature is on and the auction is timed or
        // timed-in-TTL; when hidden, it gets no click listener.
        if (DefaultBuildRules.getInstance().isFeatureFilterZeroBidTimedAuctionLots() &&
                (businessModelObject.isTimedAuction() || businessModelObject.isTimedInTTLAuction())) {
            zeroNonCancellableBidsCheck.setVisibility(View.VISIBLE);
            zeroNonCancellableBidsCheck.setOnClickListener(this);
        } else {
            zeroNonCancellableBidsCheck.setVisibility(View.GONE);
        }

        // Called after every widget and adapter above exists; the two sections below are only ever
        // made visible here, never hidden.
        applyParametersToViews(rootView);
        if (DefaultBuildRules.getInstance().filterByBottleSize()) {
            rootView.findViewById(R.id.layoutBottleSize).setVisibility(View.VISIBLE);
        }
        if (DefaultBuildRules.getInstance().filterByOtherOptions()) {
            rootView.findViewById(R.id.layoutOtherFilters).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Keeps the edits in the parameters, which a view made again (back from the back stack)
        // shows.
        getSearchFilterParameters();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the activity so that nothing calls into it once detached.
        callbacks = null;
        lifecycleListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleListener != null){
            // Reports each pause of this fragment to the activity, and onResume below reports each
            // resume the same way.
            lifecycleListener.onPauseFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleListener != null){
            lifecycleListener.onResumeFragment(this);
        }
    }

    /**
     * Listener to the include mixed lots
     */
    private class IncludeMixedCheckListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switching on restores both boxes from the stored parameters, not from their last
            // on-screen state, while switching off clears them. Either way they stay enabled only
            // while mixed lots are on.
            if (isChecked) {
                cardboardOnlyCheck.setChecked(businessModelObject.isCardboardOnlyLots());
                singleBottleCheck.setChecked(businessModelObject.isSingleBottleLots());
            } else {
                cardboardOnlyCheck.setChecked(false);
                singleBottleCheck.setChecked(false);
            }

            cardboardOnlyCheck.setEnabled(isChecked);
            singleBottleCheck.setEnabled(isChecked);
        }
    }
}
