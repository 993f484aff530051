/*
 * Applies the sort choice from the filters screen. The checked radio button picks the sort type
 * and ordering, which are written into the fragment's filter. A sticky FiltersAppliedMessage is
 * then posted and the activity is told.
 */
package app.shop.filter;

import android.view.View;

import com.fentazo.auctions.retail.shop.product_filter.FiltersAppliedMessage;
import com.fentazo.auctions.retail.shop.product_filter.ProductFilter.Ordering;
import com.fentazo.auctions.retail.shop.product_filter.ProductFilter.Type;
import com.fentazo.auctions.util.Checks;
import com.fentazo.auctions.vanzantauctions.R;

import app.shop.ShopActivity;

import de.greenrobot.event.EventBus;

public final class FilterApplyListener implements View.OnClickListener {

	public final RetailFiltersFragment fragment;

	public FilterApplyListener(RetailFiltersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		RetailFiltersFragment filtersFragment = this.fragment;

		Type type = null;
		Ordering ordering = null;

		// With no button checked, the id is -1 and matches no case, leaving both values null for
		// the checks below.
		switch (filtersFragment.filterGroup.getCheckedRadioButtonId()) {
			case R.id.filterTitleAsc:
				type = Type.TITLE;
				ordering = Ordering.ASC;
				break;
			case R.id.filterTitleDesc:
				type = Type.TITLE;
				ordering = Ordering.DESC;
				break;
			case R.id.filterPriceAsc:
				type = Type.PRICE;
				ordering = Ordering.ASC;
				break;
			case R.id.filterPriceDesc:
				type = Type.PRICE;
				ordering = Ordering.DESC;
				break;
		}

		Checks.checkNonNull(type);
		Checks.checkNonNull(ordering);

		filtersFragment.filter.type = type;
		filtersFragment.filter.ordering = ordering;
		// Posted sticky, so subscribers that register after this post still receive the last
		// message.
		EventBus.getDefault().postSticky(new FiltersAppliedMessage());

		// The host activity must be a ShopActivity, since it is cast without a check.
		ShopActivity activity = (ShopActivity) filtersFragment.getActivity();
		activity.onFiltersApplied();
	}
}
