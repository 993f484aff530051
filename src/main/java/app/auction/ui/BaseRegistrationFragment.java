/*
 * Shared base of the registration steps. The host and each step use the two public key constants
 * for the customer and auction arguments, and showToast shows a short toast on the host activity.
 */
package app.auction.ui;

import android.widget.Toast;

import com.fentazo.auctions.util.BaseFragment;

/**
 * Base of the bidder registration steps: the argument keys the host fills (the customer record
 * and the auction) and a toast for messages.
 */
public abstract class BaseRegistrationFragment extends BaseFragment {

    public static final String ARG_CUSTOMER = "registration_customer";
    public static final String ARG_AUCTION = "registration_auction";

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
