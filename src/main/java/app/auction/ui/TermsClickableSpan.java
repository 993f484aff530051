/*
 * Starts an ACTION_VIEW intent with the url from the terms_and_conditions_url string resource, so
 * the address comes from resources rather than code.
 */
package app.auction.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentazo.auctions.vanzantauctions.R;

/**
 * The terms caption in the registration form: a tap opens the auction house's terms page.
 */
public class TermsClickableSpan extends ClickableSpan {

    public final BidderRegistrationFragment fragment;

    public TermsClickableSpan(BidderRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(fragment.getString(R.string.terms_and_conditions_url))));
    }
}
