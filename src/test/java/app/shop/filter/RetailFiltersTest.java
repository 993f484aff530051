/*
 * Opens ShopActivity's filter screen and checks how its radio group maps onto the ProductFilter
 * held by the application's shop. The stored type and ordering pre-check one button. Apply writes
 * the checked choice back, posts a sticky FiltersAppliedMessage and finishes the activity. Tests
 * set that shared filter before opening the screen and read it after clicks. Sticky events are
 * cleared first, so a message left by an earlier test cannot satisfy a later assertion.
 */
package app.shop.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.RadioGroup;

import com.fentazo.auctions.retail.shop.product_filter.FiltersAppliedMessage;
import com.fentazo.auctions.retail.shop.product_filter.ProductFilter;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.vanzantauctions.R;

import app.shop.ShopActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetailFiltersTest {

    private ProductFilter shopFilter;

    @Before
    public void setUp() {
        // The default EventBus lives across tests, so without this the null check in the
        // no-selection test could see an earlier message.
        EventBus.getDefault().removeAllStickyEvents();
        shopFilter = BaseApplication.getAppInstance().getShop().productFilter;
    }

    private ShopActivity openShop() {
        return Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    @Test
    public void applyPutsTheCheckedSortOnTheShopPostsStickyAndReturns() {
        ShopActivity activity = openShop();
        RadioGroup group = activity.findViewById(R.id.groupFilters);
        assertEquals("Filters", activity.getSupportActionBar().getTitle().toString());
        // With the filter as found at the start, the title-ascending button is the one
        // pre-checked.
        assertEquals(R.id.filterTitleAsc, group.getCheckedRadioButtonId());

        activity.findViewById(R.id.filterPriceDesc).performClick();
        activity.findViewById(R.id.btnApplyFilters).performClick();

        assertEquals(ProductFilter.Type.PRICE, shopFilter.type);
        assertEquals(ProductFilter.Ordering.DESC, shopFilter.ordering);
        assertNotNull(EventBus.getDefault().getStickyEvent(FiltersAppliedMessage.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStoredSortChecksItsOwnButtonAndAppliesBackUnchanged() {
        // Each row is {Type ordinal, Ordering ordinal, expected button id}; ordinals index
        // values(), so {1, 0} is the second type with the first ordering, and reordering either
        // enum changes what a row tests.
        int[][] cases = {
                {0, 1, R.id.filterTitleDesc},
                {1, 0, R.id.filterPriceAsc}, {1, 1, R.id.filterPriceDesc}};
        for (int[] c : cases) {
            ProductFilter.Type type = ProductFilter.Type.values()[c[0]];
            ProductFilter.Ordering ordering = ProductFilter.Ordering.values()[c[1]];
            shopFilter.type = type;
            shopFilter.ordering = ordering;
            ShopActivity activity = openShop();
            // The type and ordering in the message tell which row failed.
            assertEquals(type + " " + ordering, c[2],
                    ((RadioGroup) activity.findViewById(R.id.groupFilters)).getCheckedRadioButtonId());

            // Applying without touching the group must write back exactly the pair that was
            // loaded.
            activity.findViewById(R.id.btnApplyFilters).performClick();
            assertEquals(type, shopFilter.type);
            assertEquals(ordering, shopFilter.ordering);
        }
    }

    @Test
    public void applyWithNothingCheckedFailsAndChangesNothing() {
        shopFilter.type = ProductFilter.Type.PRICE;
        shopFilter.ordering = ProductFilter.Ordering.ASC;
        ShopActivity activity = openShop();
        ((RadioGroup) activity.findViewById(R.id.groupFilters)).clearCheck();
        try {
            activity.findViewById(R.id.btnApplyFilters).performClick();
            fail("applied with no sort checked");
        } catch (NullPointerException expected) {
            // Checks.checkNonNull
        }
        // Nothing is written back, nothing is posted and the activity stays open, so the throw
        // comes before any of Apply's effects.
        assertEquals(ProductFilter.Type.PRICE, shopFilter.type);
        assertEquals(ProductFilter.Ordering.ASC, shopFilter.ordering);
        assertNull(EventBus.getDefault().getStickyEvent(FiltersAppliedMessage.class));
        assertFalse(activity.isFinishing());
    }
}
