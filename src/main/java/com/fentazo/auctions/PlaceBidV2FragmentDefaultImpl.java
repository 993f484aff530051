package com.fentazo.auctions;

import app.auction.ui.StandardPlaceBidFragment;

/**
 * The default V2 bid placement screen, which PlaceBidFragment.newInstance gives when the build
 * rules pick V2 and no branded V2 class exists: the standard screen.
 */
public class PlaceBidV2FragmentDefaultImpl extends StandardPlaceBidFragment {
}
