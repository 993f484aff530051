/*
 * Forwards each newly selected pager position, counted from 0, to the fragment's
 * setActiveIndicator. Other page events keep the empty defaults of SimpleOnPageChangeListener.
 */
package app.auction.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Marks the dot of the image page the lot screen's pager moved to.
 */
public final class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ItemReviewDetailsFragment fragment;

    public ImagePageChangeListener(ItemReviewDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.setActiveIndicator(position);
    }
}
