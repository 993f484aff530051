/*
 * Drives a proxy bid on one timed lot through the Robolectric UI. open signs in, launches the lot
 * screen for L301 and waits for its detail; bid then also opens the placement screen from the
 * lot's bid widget, checks the $800 current bid and submits an amount. Both helpers set the shared
 * fields activity and lot, which the tests read afterwards. Answers come off the main thread, so
 * each test waits on the lot detail, the server's stored data or the visible view tree before
 * asserting. A bid of 900 is held and the lot screen returns, 700 is refused with the placement
 * screen still in front, and the lot screen's own field goes through both outcomes in turn.
 */
package com.fentazo.auctions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentazo.auctions.LotItemReviewFragment;
import com.fentazo.auctions.PlaceBidFragment;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.ui.widget.AbsenteeBidView;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bid through the place-bid screen that L301's screen opens, and what the lot screen shows of its result. */
@RunWith(RobolectricTestRunner.class)
public class PlaceBidTest extends BackendActivityTestBase {

    private ItemReviewSinglePaneActivity activity;
    private LotItemReviewFragment lot;

    /** Signed in, L301's screen (a timed lot with a current bid of $800) is loaded. */
    private void open() throws InterruptedException {
        signIn("ada@example.com", "secret1");
        activity = launch(ItemReviewSinglePaneActivity.class, ItemReviewSinglePaneActivity.createIntent(BaseApplication.getAppInstance(),
                RestClient.GSON.fromJson("{\"id\":\"L301\",\"detailUrl\":\"/v1/lots/L301\"}", AuctionLotSummaryEntry.class)));
        lot = activity.getLotItemReviewFragment();
        // Waits for the lot detail to load, so the bid widget and the $800 current bid checked by
        // bid are in place.
        await(() -> lot.getLotDetail() != null);
    }

    /** L301's Place bid (a proxy bid) opens the placement screen; the bid goes in. */
    private PlaceBidFragment bid(String amount) throws InterruptedException {
        open();
        ((AbsenteeBidView) activity.findViewById(R.id.proxyBidView)).btnPlaceBid.performClick();
        // Runs the queued main-thread work, so the screen change started by the click has happened
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The placement screen takes the same R.id.fragment container that the tests later read to
        // see which screen is in front.
        PlaceBidFragment screen = (PlaceBidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("Current bid: $800.00", text(screen.getView().findViewById(R.id.lblCurrentBid)));
        AbsenteeBidView entry = screen.getView().findViewById(R.id.absenteeBidView);
        type(entry.txtMaxBid, amount);
        entry.btnSubmitBid.performClick();
        return screen;
    }

    @Test
    public void aBidAboveTheCurrentOneIsHeldAndTheLotShowsIt() throws Exception {
        bid("900");
        // The held amount is compared as the plain string "900"; the formatted "$900.00" appears
        // only on the label checked below.
        await(() -> lot.getLotDetail().getTimedAuctionBid().getAmount(false).equals("900"));
        // Reads the server's record of the bid, keyed first by lot and then by customer id c1.
        JsonObject held = server.data.getAsJsonObject("lotDetails").getAsJsonObject("bids").getAsJsonObject("L301").getAsJsonObject("c1");
        assertTrue(held.get("proxyBid").getAsBoolean());
        // assertSame shows that the very lot fragment from open is back in the container after the
        // accepted bid, not a new instance.
        assertSame(lot, activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
        assertEquals("Current bid: $900.00", text(activity.findViewById(R.id.lblValue)));
    }

    @Test
    public void aBidBelowTheCurrentOneShowsTheRefusalWithBiddingStillOpen() throws Exception {
        PlaceBidFragment screen = bid("700");
        await(() -> shows(activity.getWindow().getDecorView(), "The bid must be higher than the current bid."));
        // The refusal leaves the same placement screen in the container and visible, so bidding
        // can go on from it.
        assertSame(screen, activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
        assertTrue(screen.getView().isShown());
    }

    @Test
    public void theLotScreensOwnBidFieldShowsTheRefusalThenTheHeldBid() throws Exception {
        open();
        AbsenteeBidView field = activity.findViewById(R.id.proxyBidView);
        type(field.txtMaxBid, "700");
        field.btnSubmitBid.performClick();
        await(() -> shows(activity.getWindow().getDecorView(), "The bid must be higher than the current bid."));
        type(field.txtMaxBid, "900");
        field.btnSubmitBid.performClick();
        await(() -> text(activity.findViewById(R.id.lblValue)).equals("Current bid: $900.00"));
        // The activity's flag shows that the held bid also updated its lot details.
        assertTrue(activity.lotDetailsUpdated);
    }

    /**
     * Depth-first search for a TextView with exactly this text that is on screen; a match that is
     * not shown gives false for that branch only, and its siblings are still searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text((TextView) view).equals(text)) {
            return view.isShown();
        }
        // The loop condition also does the type check: a view that is not a ViewGroup runs no
        // iterations and falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
