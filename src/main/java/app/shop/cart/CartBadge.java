package app.shop.cart;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * This is an indicator in the shopping cart icon which displays
 * the number of items in your cart.
 */
public final class CartBadge {

    public View actionView;
    public TextView badgeView;

    /**
     * Looks up the shopping cart's action view and its badge in a
     * {@code Menu} instance.
     *
     * @param menu where the views are bound
     */
    public final void bindMenu(Menu menu) {
        // Assumes the menu has the cart item with an action view containing the badge. Run this
        // before setCount.
        actionView = menu.findItem(R.id.menu_shopping_cart).getActionView();
        badgeView = actionView.findViewById(R.id.shoppingCartBadge);
    }

    public final void setCount(int count) {
        // Zero hides the badge. Any other count, negatives included, is shown as plain text.
        if (count == 0) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setText(count + "");
    }
}
