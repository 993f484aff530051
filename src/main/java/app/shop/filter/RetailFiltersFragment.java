/*
 * Filters screen that shows the shop's current sort as a checked radio button and lets
 * FilterApplyListener write a new choice. The filter object is taken from the shop on attach and
 * is the same object the shop holds, so changes made on apply are seen by the shop directly.
 */
package app.shop.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;

import com.fentazo.auctions.databinding.FragmentRetailFiltersBinding;
import com.fentazo.auctions.retail.shop.product_filter.ProductFilter;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.vanzantauctions.R;

public class RetailFiltersFragment extends BaseFragment {
    public RadioGroup filterGroup;
    public ProductFilter filter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched only when unset, so a filter assigned before attach is kept.
        if (filter == null) {
            filter = getBaseApplication().getShop().productFilter;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentRetailFiltersBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_retail_filters, container, false);
        binding.setColorManager(BaseApplication.getAppInstance().getBrandingController().getColorManager());
        // Stored for onViewCreated and for FilterApplyListener, which reads the checked id.
        filterGroup = binding.groupFilters;
        binding.btnApplyFilters.setOnClickListener(new FilterApplyListener(this));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getReallySupportActionBar().setTitle(R.string.activity_title_filters);
        // -1 means no id. The type picks the pair of buttons, and the ordering picks one button of
        // that pair.
        int ascendingId = -1, descendingId = -1, toSelect_asc = -1, toSelect_desc = -1;
        switch (filter.type) {
            case TITLE:
                ascendingId = R.id.filterTitleAsc;
                descendingId = R.id.filterTitleDesc;
                break;
            case PRICE:
                ascendingId = R.id.filterPriceAsc;
                descendingId = R.id.filterPriceDesc;
                break;
            default:
        }
        switch (filter.ordering) {
            case ASC:
                toSelect_asc = ascendingId;
                break;
            case DESC:
                toSelect_desc = descendingId;
                break;
            default:
        }
        // PRICE with DESC sets toSelect_desc to filterPriceDesc and leaves toSelect_asc at -1, so
        // that button is checked. An unmatched type leaves both at -1, and check(-1) clears the
        // selection.
        filterGroup.check(toSelect_asc == -1 ? toSelect_desc : toSelect_asc);
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }
}
