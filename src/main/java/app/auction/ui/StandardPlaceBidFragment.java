package app.auction.ui;

import com.fentazo.auctions.PlaceBidFragment;

/**
 * The standard bid placement screen, which PlaceBidFragment.newInstance gives when no branded
 * class exists and the build rules don't pick the V2 screen. It reads its lot, group and mode
 * from the arguments newInstance sets.
 */
public class StandardPlaceBidFragment extends PlaceBidFragment {
}
