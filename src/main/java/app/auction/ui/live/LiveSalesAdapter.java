/*
 * A two-page FragmentPagerAdapter: position 0 is the current lot and any other position is the lot
 * details page. Only the page on screen is resumed. instantiateItem points the two fields at the
 * fragments the pager actually holds, so callers can push data into them.
 */
package app.auction.ui.live;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The live room's two pages: the lot on the block, and a chosen lot's details.
 */
public class LiveSalesAdapter extends FragmentPagerAdapter {

    public static final int PAGE_CURRENT_LOT = 0;
    public static final int PAGE_LOT_DETAILS = 1;

    public CurrentLotFragment currentLotFragment = new CurrentLotFragment();
    public LotDetailsPageFragment lotDetailsFragment = new LotDetailsPageFragment();

    public LiveSalesAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == PAGE_CURRENT_LOT ? currentLotFragment : lotDetailsFragment;
    }

    /** Keeps the pages the pager really shows (after a restart, the restored ones). */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == PAGE_CURRENT_LOT) {
            CurrentLotFragment page = (CurrentLotFragment) fragment;
            // After a restart the pager returns the restored fragment instead of calling getItem.
            // The wrapper already set on the field's instance is copied over so it is not lost.
            if (page != currentLotFragment) page.lotWrapper = currentLotFragment.lotWrapper;
            currentLotFragment = page;
        } else {
            lotDetailsFragment = (LotDetailsPageFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
