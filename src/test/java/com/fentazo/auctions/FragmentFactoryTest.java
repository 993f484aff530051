/*
 * Checks the static factories of RegisterFragment and PlaceBidFragment. For each, it checks which
 * concrete subclass comes back, what goes into the fragment's Bundle and which fields are set
 * directly. DefaultBuildRules picks the PlaceBid variant. One test installs a rule that chooses
 * the V2 screen, and @After sets the shared instance back to null so the override does not carry
 * into later tests. addToActivity commits each fragment into a live FragmentActivity to show that
 * it attaches with the factory's Bundle intact.
 */
package com.fentazo.auctions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.auction.ui.StandardPlaceBidFragment;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.util.DefaultBuildRules;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    @After
    public void restoreBuildRules() {
        DefaultBuildRules.setInstance(null);
    }

    /** The fragment joins a running activity, keeping the arguments the factory set. */
    private static void addToActivity(Fragment fragment) {
        // A fresh activity per call; commitNow adds the fragment synchronously, so isAdded can be
        // checked at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = fragment.getArguments();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "factory").commitNow();
        assertTrue(fragment.isAdded());
        // assertSame shows the fragment still holds the very Bundle the factory created, not a
        // copy.
        assertSame(args, fragment.getArguments());
    }

    @Test
    public void registerFactoryGivesTheDefaultScreenWithThePrefill() {
        RegisterFragment fragment = RegisterFragment.createInstance("a@b.c", "Ann", null, "555");
        assertEquals(RegisterFragmentDefaultImpl.class, fragment.getClass());
        Bundle args = fragment.getArguments();
        assertEquals("a@b.c", args.getString("RegisterFragment.email"));
        assertEquals("Ann", args.getString(RegisterFragment.ARG_PREFILL_FIRST_NAME));
        // A null last name is still written as a key, so the Bundle tells "given as null" apart
        // from "not given".
        assertTrue(args.containsKey(RegisterFragment.ARG_PREFILL_LAST_NAME));
        assertNull(args.getString(RegisterFragment.ARG_PREFILL_LAST_NAME));
        assertEquals("555", args.getString("RegisterFragment.phoneNum"));
        addToActivity(fragment);

        RegisterFragment plain = RegisterFragment.createInstance();
        assertEquals(RegisterFragmentDefaultImpl.class, plain.getClass());
        // With no prefill the same subclass comes back, but no Bundle is set at all.
        assertNull(plain.getArguments());
    }

    @Test
    public void placeBidFactoryGivesTheStandardScreenWithItsArguments() {
        GroupEntry group = new GroupEntry();
        AuctionLotSummaryEntry lot = new AuctionLotSummaryEntry();
        PlaceBidFragment fragment = PlaceBidFragment.newInstance(group, lot, PlaceBidFragment.MODE_PROXY_BID);
        assertEquals(StandardPlaceBidFragment.class, fragment.getClass());
        // The lot is also kept in a field, besides going into the Bundle.
        assertSame(lot, fragment.mAuctionLotSummaryEntry);
        Bundle args = fragment.getArguments();
        // The Parcelable array holds the lot first, then the group.
        assertArrayEquals(new Parcelable[]{lot, group}, args.getParcelableArray(PlaceBidFragment.PARCELABLES_KEY));
        assertEquals(PlaceBidFragment.MODE_PROXY_BID, args.getInt(PlaceBidFragment.MODE_KEY));
        addToActivity(fragment);

        // The jump-the-bid overload stores the flag but no mode.
        PlaceBidFragment jump = PlaceBidFragment.newInstance(group, lot, PlaceBidFragment.MODE_PROXY_BID, true);
        assertTrue(jump.getArguments().getBoolean(PlaceBidFragment.ARG_IS_JUMP_THE_BID));
        assertFalse(jump.getArguments().containsKey(PlaceBidFragment.MODE_KEY));
        assertEquals(PlaceBidFragment.MODE_ABSENTEE_BID, jump.mMode);

        AuctionSummaryEntry auction = new AuctionSummaryEntry();
        PlaceBidFragment auctionLevel = PlaceBidFragment.newInstance(auction);
        assertNull(auctionLevel.mAuctionLotSummaryEntry);
        // The auction-level factory still writes the two-slot array, both slots null, and puts the
        // auction under its own key.
        assertArrayEquals(new Parcelable[]{null, null}, auctionLevel.getArguments().getParcelableArray(PlaceBidFragment.PARCELABLES_KEY));
        assertSame(auction, auctionLevel.getArguments().getParcelable(PlaceBidFragment.AUCTION_ENTRY_KEY));
    }

    @Test
    public void placeBidFactoryGivesTheDefaultV2ScreenWhenTheRulePicksIt() {
        // Only usePlaceBidV2Fragment is overridden; every other rule keeps the DefaultBuildRules
        // behaviour.
        DefaultBuildRules.setInstance(new DefaultBuildRules() {
            @Override
            public boolean usePlaceBidV2Fragment() {
                return true;
            }
        });
        AuctionLotSummaryEntry lot = new AuctionLotSummaryEntry();
        // The lot factory accepts a null group here and still stores the lot and mode.
        PlaceBidFragment fragment = PlaceBidFragment.newInstance(null, lot, PlaceBidFragment.MODE_ABSENTEE_BID);
        assertEquals(PlaceBidV2FragmentDefaultImpl.class, fragment.getClass());
        assertSame(lot, fragment.mAuctionLotSummaryEntry);
        assertEquals(PlaceBidFragment.MODE_ABSENTEE_BID, fragment.getArguments().getInt(PlaceBidFragment.MODE_KEY));
        addToActivity(fragment);
    }
}
