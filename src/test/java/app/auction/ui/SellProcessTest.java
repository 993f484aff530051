/*
 * Drives the sell flow's pager and two of its helpers: the departments step that moves on to the
 * images step, the layout listener that sizes the image grid, and the card group that keeps a
 * single selection. The first test writes files into the app's sell_images folder before
 * launching, so the images step has something to list. The other tests build fragments, grids and
 * cards by hand to check each rule on its own.
 */
package app.auction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.fentazo.auctions.adapter.SellProcessResultImagesAdapter;
import com.fentazo.auctions.ui.SellProcessActivity;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SellProcessTest {

    @Test
    public void step2TapMovesToTheImagesStepWhichShowsTheStoredImages() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sell_images");
        dir.mkdirs();
        // The files are written out of name order, so the a.png-first check below shows the images
        // step sorts them by name rather than keeping the order they were written in.
        for (String name : new String[] {"b.png", "a.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {1});
            }
        }
        SellProcessActivity activity = Robolectric.buildActivity(SellProcessActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.sell_process_pager);
        assertEquals(0, pager.getCurrentItem());

        // The first page's first child is the departments image, and tapping it is what moves the
        // pager on.
        ImageView departments = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertNotNull(departments.getDrawable());
        departments.performClick();
        // Idling the main looper lets the work queued by the tap run before the page is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        GridView grid = (GridView) pager.getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("a.png", ((android.net.Uri) grid.getAdapter().getItem(0)).getLastPathSegment());
        // Each grid cell takes the requested column width as its own layout width.
        assertEquals(grid.getRequestedColumnWidth(), grid.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void gridSizingWaitsForAttachThenSubtractsGapsBeforeDividing() {
        SellProcessImagesFragment detached = new SellProcessImagesFragment();
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        grid.layout(0, 0, 1000, 500);
        // A fragment not attached to an activity leaves the grid untouched, so no adapter is set
        // whatever the grid's size.
        new ImagesGridLayoutListener(detached, grid).onGlobalLayout();
        assertNull(grid.getAdapter());

        SellProcessActivity activity = Robolectric.buildActivity(SellProcessActivity.class).setup().get();
        SellProcessImagesFragment attached = new SellProcessImagesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(attached, "images").commitNow();
        new ImagesGridLayoutListener(attached, grid).onGlobalLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // 3 columns, 8px gaps: (1000 - 2 * 8) / 3 = 328.
        assertEquals(3, grid.getNumColumns());
        assertEquals(328, grid.getRequestedColumnWidth());
        assertTrue(grid.getAdapter() instanceof SellProcessResultImagesAdapter);

        // Widening by one pixel gives (1001 - 16) / 3 = 328.33 under the same formula, which
        // integer division truncates to 328, so the requested width stays 328.
        grid.layout(0, 0, 1001, 500);
        new ImagesGridLayoutListener(attached, grid).onGlobalLayout();
        assertEquals(328, grid.getRequestedColumnWidth());
    }

    @Test
    public void tappingAnotherCardMovesTheSingleSelection() {
        CardSelectGroup group = new CardSelectGroup();
        View[] cards = new View[3];
        for (int i = 0; i < cards.length; i++) {
            FrameLayout card = new FrameLayout(RuntimeEnvironment.getApplication());
            RadioButton radio = new RadioButton(card.getContext());
            radio.setId(R.id.card_selected);
            card.addView(radio);
            // The first card added becomes the selection before any tap.
            group.addCard(card);
            cards[i] = card;
        }
        assertSame(cards[0], group.selectedCard);

        radio(cards[2]).performClick();
        assertSame(cards[2], group.selectedCard);
        assertTrue(radio(cards[2]).isChecked());
        assertFalse(radio(cards[0]).isChecked());
        assertFalse(radio(cards[1]).isChecked());

        // Tapping the selected card again keeps it selected and checked instead of clearing it.
        radio(cards[2]).performClick();
        assertSame(cards[2], group.selectedCard);
        assertTrue(radio(cards[2]).isChecked());

        radio(cards[1]).performClick();
        assertSame(cards[1], group.selectedCard);
        assertFalse(radio(cards[2]).isChecked());
    }

    /**
     * Each card's radio is found by the shared R.id.card_selected id inside that card.
     */
    private static RadioButton radio(View card) {
        return (RadioButton) card.findViewById(R.id.card_selected);
    }
}
