/*
 * Launches the single-pane host with ItemReviewFragment named in its intent and checks that the
 * built-in flash-auction sample lot fills the review screen. It then taps the join button and
 * checks that a dialog offers the three test accounts to choose from.
 */
package app.auction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentazo.auctions.ui.SinglePaneActivity;
import com.fentazo.auctions.vanzantauctions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The flash-auction sample, ItemReviewFragment in the app's plain fragment host. */
@RunWith(RobolectricTestRunner.class)
public class ItemReviewFragmentTest {

    @Test
    public void theSampleLotShowsAndJoiningListsTheTestAccounts() {
        // The host is told which fragment to show through EXTRA_FRAGMENT, so passing the class
        // name here is what puts ItemReviewFragment into R.id.fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePaneActivity.class)
                .putExtra(SinglePaneActivity.EXTRA_FRAGMENT, ItemReviewFragment.class.getName());
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ItemReviewFragment);
        assertEquals("6 Bottles of Dominus 1983", ((TextView) activity.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("$2000 - $3000", ((TextView) activity.findViewById(R.id.lblValue)).getText().toString());
        assertEquals("6 Bottles of Dominus in excellent condition",
                ((TextView) activity.findViewById(R.id.lblDescription)).getText().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Fields the sample lot has no data for, such as artist, provenance, size, exhibition,
        // literature and condition, must be hidden rather than shown empty.
        for (int id : new int[]{R.id.containerArtist, R.id.lblTitleArtist, R.id.lblProvenance, R.id.lblSize,
                R.id.lblExhibited, R.id.lblLiterature, R.id.lblConditionHeader, R.id.lblCondition}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }

        TextView join = activity.findViewById(R.id.btnAction);
        assertEquals("Join the Flash Auction", join.getText().toString());
        join.performClick();
        // Nothing idles the looper between the click and this read, so the click must have shown
        // its dialog by the time it returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Test Account", shadowOf(dialog).getTitle().toString());
        ListView accounts = dialog.getListView();
        // Three accounts are listed and the third is dummy3, so both the count and the order of
        // the list are checked.
        assertEquals(3, accounts.getAdapter().getCount());
        assertEquals("dummy3", accounts.getAdapter().getItem(2).toString());
    }
}
