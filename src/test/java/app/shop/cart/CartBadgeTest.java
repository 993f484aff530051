/*
 * Inflates the shop menu into a menu built on a running activity, binds a CartBadge to it, and
 * checks two things: a positive count shows its number on the badge view, and zero hides that view
 * with GONE.
 */
package app.shop.cart;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartBadgeTest {

    @Test
    public void countShowsOnTheCartItemAndZeroHidesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The menu is built directly, so bindMenu sees the inflated menu_shop items without the
        // activity creating an options menu.
        Menu menu = new MenuBuilder(activity);
        new SupportMenuInflater(activity).inflate(R.menu.menu_shop, menu);
        CartBadge badge = new CartBadge();
        badge.bindMenu(menu);

        badge.setCount(3);
        assertEquals(View.VISIBLE, badge.badgeView.getVisibility());
        assertEquals("3", badge.badgeView.getText().toString());

        badge.setCount(0);
        assertEquals(View.GONE, badge.badgeView.getVisibility());
    }
}
