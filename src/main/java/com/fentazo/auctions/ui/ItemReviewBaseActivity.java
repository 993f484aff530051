/*
 * Lays out lot screens as a toolbar over a content frame. onCreate sets the shared layout, makes
 * the toolbar the action bar, and fills the frame either through useDataBinding or by inflating
 * getContentView(). Subclasses override getLotItemReviewFragment so the watch menu item can find
 * the lot, and initWatchActionBarItem wires that item to the lot controller.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.util.AuthController;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Base of the screens built around lots: a toolbar as the action bar over the screen's content,
 * which is inflated through the screen's data binding (useDataBinding) or from getContentView().
 * Its theme has no window action bar (the manifest's LiveRoomTheme).
 */
public abstract class ItemReviewBaseActivity extends BaseActivity {

    /**
     * Each subclass's own simple name, read when the instance is created.
     */
    public final String TAG = getClass().getSimpleName();

    public Toolbar toolbar;

    /** The screen's layout. */
    public abstract int getContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout has to be set before the toolbar and the content frame can be looked
        // up.
        setContentView(R.layout.activity_item_review_base);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewGroup content = findViewById(R.id.itemReviewContent);
        // When useDataBinding returns false, the subclass's layout is inflated into the frame and
        // attached to it.
        if (!useDataBinding(content)) {
            getLayoutInflater().inflate(getContentView(), content, true);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /** This build's screens have no navigation drawer, so there is nothing to turn on or off. */
    public void setMenuDrawerEnabled(boolean enabled) {
    }

    /** The fragment showing a lot's details; null when none shows. */
    public LotItemReviewFragment getLotItemReviewFragment() {
        // The base shows no lot fragment; ItemReviewSinglePaneActivity overrides this.
        return null;
    }

    /** The watch item tells whether the lot shown is watched; a tap watches or unwatches it. */
    public void initWatchActionBarItem(MenuItem item) {
        LotItemReviewFragment fragment = getLotItemReviewFragment();
        // The lot is taken once, when the item is set up; the click listener uses that same lot,
        // so the title shows the watch state as it was then.
        final AuctionLotSummaryEntry lot = fragment == null ? null : fragment.getLotEntry();
        item.setTitle(lot != null && lot.isWatched() ? R.string.menu_unwatch : R.string.menu_watch);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false when no lot is shown or no one is signed in lets the tap go on
                // to the other handlers.
                if (lot == null || !AuthController.getInstance().isRegistered()) {
                    return false;
                }
                // The watched flag read at tap time picks between unwatch and watch.
                if (lot.isWatched()) {
                    BaseApplication.getAppInstance().getLotController().unwatchLot(lot, -1);
                } else {
                    BaseApplication.getAppInstance().getLotController().watchLot(lot, -1);
                }
                return true;
            }
        });
    }
}
