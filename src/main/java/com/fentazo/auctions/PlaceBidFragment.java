/*
 * Base bid-placement fragment whose static factories pick a concrete subclass at run time and pass
 * the lot, group or auction through its arguments. createFragmentInstance first tries a brand
 * class by reflection. If that class is absent or cannot be instantiated, DefaultBuildRules
 * decides between the V2 path, which takes a V2 brand class or else PlaceBidV2FragmentDefaultImpl,
 * and StandardPlaceBidFragment. Each newInstance overload then builds a Bundle keyed by the
 * constants declared here. Callers can attach a PlaceBidCallbacks listener in mCallbacks.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.os.Parcelable;

import app.auction.ui.StandardPlaceBidFragment;

import com.fentazo.auctions.svc.node.AuctionLotSummaryEntry;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.GroupEntry;
import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.DefaultBuildRules;
import com.fentazo.auctions.util.LogUtil;

public class PlaceBidFragment extends BaseFragment {

    /**
     * These values equal the slots the newInstance methods fill in the parcelables array: index 0
     * holds the lot summary and index 1 the group.
     */
    static final public int AUCTION_DETAIL_KEY = 0;
    static final public int GROUP_KEY = 1;

    public static final String AUCTION_ENTRY_KEY = "com.fentazo.auctions.AuctionSummaryEntry";
    public static final String GROUP_ENTRY_KEY = "com.fentazo.auctions.GroupEntry";

    public static final String PARCELABLES_KEY = "parcelables";
    public static final String MODE_KEY = ".Mode";
    public static final String ARG_IS_JUMP_THE_BID = ".isJumpTheBid";
    public static final int MODE_ABSENTEE_BID = 11;
    public static final int MODE_PROXY_BID = 12;

    /**
     * Starts as absentee bidding; the factories write the requested mode into the arguments under
     * MODE_KEY, not into this field.
     */
    public int mMode = MODE_ABSENTEE_BID;

    private static final String TAG = "PlaceBidFragment";

    public GroupEntry mGroupEntry;

    /**
     * Hooks for the outcomes of a bid: success, an error with its message, an informational
     * message, cancellation and dismissal.
     */
    public interface PlaceBidCallbacks {
        void onPlaceBidSuccess();
        void onPlaceBidError(String errorMessage);
        void onBidMessage(String message);
        void onBidCancelled();
        void onBidDismissed();
    }

    /**
     * Stays null until a caller assigns it, so any code that calls through it has to check for
     * null first.
     */
    public PlaceBidCallbacks mCallbacks = null;

    public AuctionLotSummaryEntry mAuctionLotSummaryEntry;

    private static PlaceBidFragment createFragmentInstance(AuctionLotSummaryEntry entry) {

        PlaceBidFragment frag = null;

        try
        {
            // A brand class on the classpath takes priority; it must extend PlaceBidFragment and
            // have an accessible no-argument constructor, otherwise one of the catch blocks below
            // chooses a fallback.
            frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidFragmentBrandImpl").newInstance();
            if (frag == null)
            {
                LogUtil.LOGD(TAG, "Using standard placebid fragment impl");
                if ( DefaultBuildRules.getInstance().usePlaceBidV2Fragment()) {
                    try {
                        frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidV2FragmentBrandImpl").newInstance();
                    } catch (ClassNotFoundException ex) {
                        // no op
                    } catch (java.lang.InstantiationException ex) {
                        // no op
                    } catch (IllegalAccessException ex) {
                        // no op
                    } finally {
                        if (frag == null) {
                            frag = new PlaceBidV2FragmentDefaultImpl();
                        }
                    }
                } else {
                    frag = new StandardPlaceBidFragment();
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Each checked reflection failure from the brand lookup leads to the same choice: the
            // V2 path when the build rules enable it, otherwise the standard fragment.
            LogUtil.LOGD(TAG, "Using standard placebid fragment impl");
            if ( DefaultBuildRules.getInstance().usePlaceBidV2Fragment()) {
                try {
                    // A failed V2 brand lookup leaves frag null, which the inner finally turns
                    // into the default V2 implementation, so this path always ends with a
                    // fragment.
                    frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidV2FragmentBrandImpl").newInstance();
                } catch (ClassNotFoundException ignored) {
                    // no op
                } catch (java.lang.InstantiationException ignored) {
                    // no op
                } catch (IllegalAccessException ignored) {
                    // no op
                } finally {
                    if (frag == null) {
                        frag = new PlaceBidV2FragmentDefaultImpl();
                    }
                }
            } else {
                frag = new StandardPlaceBidFragment();
            }
        }
        catch (java.lang.InstantiationException ex)
        {
            LogUtil.LOGD(TAG, "Using standard placebid fragment impl");
            if ( DefaultBuildRules.getInstance().usePlaceBidV2Fragment()) {
                try {
                    frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidV2FragmentBrandImpl").newInstance();
                } catch (ClassNotFoundException ignored) {
                    // no op
                } catch (java.lang.InstantiationException ignored) {
                    // no op
                } catch (IllegalAccessException ignored) {
                    // no op
                } finally {
                    if (frag == null) {
                        frag = new PlaceBidV2FragmentDefaultImpl();
                    }
                }
            } else {
                frag = new StandardPlaceBidFragment();
            }
        }
        catch (IllegalAccessException ex)
        {
            LogUtil.LOGD(TAG, "Using standard placebid fragment impl");
            if ( DefaultBuildRules.getInstance().usePlaceBidV2Fragment()) {
                try {
                    frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidV2FragmentBrandImpl").newInstance();
                } catch (ClassNotFoundException ignored) {
                    // no op
                } catch (java.lang.InstantiationException ignored) {
                    // no op
                } catch (IllegalAccessException ignored) {
                    // no op
                } finally {
                    if (frag == null) {
                        frag = new PlaceBidV2FragmentDefaultImpl();
                    }
                }
            } else {
                frag = new StandardPlaceBidFragment();
            }
        } finally
        {
            // only reached without a fragment when an unchecked error escaped the lookup
            if (frag == null) {
                LogUtil.LOGD(TAG, "Using standard placebid fragment impl");
                if (DefaultBuildRules.getInstance().usePlaceBidV2Fragment()) {
                    try {
                        frag = (PlaceBidFragment) Class.forName("com.fentazo.auctions.branding.PlaceBidV2FragmentBrandImpl").newInstance();
                    } catch (ClassNotFoundException ignored) {
                        // no op
                    } catch (java.lang.InstantiationException ignored) {
                        // no op
                    } catch (IllegalAccessException ignored) {
                        // no op
                    } finally {
                        if (frag == null) {
                            frag = new PlaceBidV2FragmentDefaultImpl();
                        }
                    }
                } else {
                    frag = new StandardPlaceBidFragment();
                }
            }
        }

        // The entry is kept as a field on the instance alongside the copy in the arguments; the
        // auction-only factory passes null here.
        frag.mAuctionLotSummaryEntry = entry;

        return frag;
    }

    public static PlaceBidFragment newInstance(GroupEntry groupEntry, AuctionLotSummaryEntry summary, int bidType)
    {
        PlaceBidFragment fragment = createFragmentInstance(summary);

        Bundle bundle = new Bundle();
        // Array order is fixed, summary first and group second, and either slot may hold null.
        bundle.putParcelableArray(PARCELABLES_KEY, new Parcelable[]{summary, groupEntry});
        bundle.putInt(PlaceBidFragment.MODE_KEY, bidType);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static PlaceBidFragment newInstance(GroupEntry groupEntry, AuctionLotSummaryEntry summary, int bidType, boolean isJumpTheBid) {
        // Unlike the overload above, this one writes no MODE_KEY; it adds only the jump-the-bid
        // flag.
        PlaceBidFragment fragment = createFragmentInstance(summary);

        Bundle bundle = new Bundle();
        bundle.putParcelableArray(PARCELABLES_KEY, new Parcelable[]{summary, groupEntry});
        bundle.putBoolean(PlaceBidFragment.ARG_IS_JUMP_THE_BID, isJumpTheBid);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static PlaceBidFragment newInstance(AuctionSummaryEntry auctionSummaryEntry)
    {
        PlaceBidFragment fragment = createFragmentInstance(null);

        Bundle bundle = new Bundle();
        // Two null slots keep the parcelables array the same length as in the lot factories, while
        // the auction itself goes under its own key.
        bundle.putParcelableArray(PARCELABLES_KEY, new Parcelable[]{null, null});
        bundle.putParcelable(AUCTION_ENTRY_KEY, auctionSummaryEntry);
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    public void setGroupEntry(Parcelable groupEntry) {
    }
}
