/*
 * Builds a tel: Uri from the contact number in DefaultBuildRules and starts an ACTION_DIAL intent
 * from the bid list fragment.
 */
package app.auction.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fentazo.auctions.util.DefaultBuildRules;

/**
 * The declined-registration dialog's phone button: opens the dialer with the contact number.
 */
public class ContactPhoneClickListener implements DialogInterface.OnClickListener {

    public final UserBidListFragment fragment;

    public ContactPhoneClickListener(UserBidListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = DefaultBuildRules.getInstance().getContactPhoneNumber();
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed.
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
