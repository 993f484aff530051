/*
 * Sizes and fills the sell-process image grid once its width is known, after the first layout.
 * Nothing happens until the fragment is added, and after one run the listener removes itself.
 */
package app.auction.ui;

import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.fentazo.auctions.adapter.SellProcessResultImagesAdapter;
import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;

public class ImagesGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final SellProcessImagesFragment imagesFragment;
  public final GridView gridView;

  public ImagesGridLayoutListener(SellProcessImagesFragment imagesFragment, GridView gridView) {
    this.imagesFragment = imagesFragment;
    this.gridView = gridView;
  }

  @Override
  public void onGlobalLayout() {
    if(imagesFragment.isAdded()) {
      // Removed only after the fragment is added. Before that the listener stays registered and
      // runs again on the next layout.
      gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      final int numColumns = imagesFragment.getResources().getInteger(R.integer.sellprocess_images_column_count);
      final int spacing = imagesFragment.getResources().getDimensionPixelSize(R.dimen.element_spacing_normal);
      // The gaps between columns are subtracted before dividing. For example, a width of 1000,
      // spacing of 16 and 3 columns give (1000 - 32) / 3 = 322, with the remainder dropped by
      // integer division.
      final int columnWidth = (gridView.getWidth() - (spacing * (numColumns - 1))) / numColumns;

      gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
      gridView.setNumColumns(numColumns);
      gridView.setColumnWidth(columnWidth);
      gridView.setAdapter(new SellProcessResultImagesAdapter(imagesFragment.getActivity(), new ArrayList<>(imagesFragment.imageStore.getImages().keySet()), columnWidth));
    }
  }
}
