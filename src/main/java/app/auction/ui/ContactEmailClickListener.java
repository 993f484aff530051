/*
 * Builds a mailto: Uri from the contact address in DefaultBuildRules and starts an ACTION_SENDTO
 * intent from the bid list fragment.
 */
package app.auction.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fentazo.auctions.util.DefaultBuildRules;

/**
 * The declined-registration dialog's email button: opens a new mail to the contact address.
 */
public class ContactEmailClickListener implements DialogInterface.OnClickListener {

    public final UserBidListFragment fragment;

    public ContactEmailClickListener(UserBidListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String address = DefaultBuildRules.getInstance().getContactEmailAddress();
        // ACTION_SENDTO with a mailto: Uri is matched only by mail apps, which open a new message
        // addressed to that address.
        fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
