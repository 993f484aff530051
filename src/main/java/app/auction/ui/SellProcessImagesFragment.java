/*
 * A sell step with no record fields of its own. onCreate opens the image store, and onCreateView
 * builds a GridView in code with the normal element spacing and attaches ImagesGridLayoutListener
 * to the grid's view tree.
 */
package app.auction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fentazo.auctions.util.ConsignmentRecordWrapper;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Sell step showing the stored images in a grid, sized by ImagesGridLayoutListener once the grid
 * has been measured.
 */
public class SellProcessImagesFragment extends SellProcessStepFragment {

    public SellProcessImageStore imageStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the store is already set before the view and its layout listener
        // exist.
        imageStore = new SellProcessImageStore(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(inflater.getContext());
        int spacing = getResources().getDimensionPixelSize(R.dimen.element_spacing_normal);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // A global layout listener is called after the grid has been laid out, when its size is
        // known.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ImagesGridLayoutListener(this, gridView));
        return gridView;
    }

    /**
     * Left empty because this step neither shows nor writes anything of the record, so the base
     * class's calls to updateUI and updateRecord do nothing here.
     */
    @Override
    public void updateUI(View pageView, ConsignmentRecordWrapper record) {
    }

    @Override
    public void updateRecord() {
    }

    @Override
    public String getAnalyticsScreenName() {
        return "SellProcessImages";
    }
}
