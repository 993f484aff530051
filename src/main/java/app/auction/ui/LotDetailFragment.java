package app.auction.ui;

import com.fentazo.auctions.util.BaseFragment;

/**
 * A screen of one lot's details (the documents of the lot are downloaded from it).
 */
public abstract class LotDetailFragment extends BaseFragment {
}
