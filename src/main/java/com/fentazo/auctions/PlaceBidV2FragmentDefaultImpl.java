package com.fentazo.auctions;

/**
 * The default V2 bid placement screen, which PlaceBidFragment.newInstance gives when the build
 * rules pick V2 and no branded V2 class exists.
 */
public class PlaceBidV2FragmentDefaultImpl extends PlaceBidFragment {
}
