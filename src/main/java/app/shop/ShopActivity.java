/*
 * Hosts the retail filters fragment over the whole content area and closes once the fragment
 * reports that a sort was applied.
 */
package app.shop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.shop.filter.RetailFiltersFragment;

/**
 * The shop screen; it shows the product sort (RetailFiltersFragment), which reports back through
 * onFiltersApplied.
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RetailFiltersFragment())
                    .commit();
        }
    }

    /** The new sort is on the shop's filter (and posted); the filters screen is done. */
    public void onFiltersApplied() {
        finish();
    }
}
