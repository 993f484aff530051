/*
 * Registers the signed-in customer to bid in one auction. onCreate resolves the auction and, on
 * first creation only, adds BidderRegistrationFragment with the customer and auction as arguments.
 * The fragment calls onRegister with the checked form, and this queues a RegisterForAuctionJob for
 * the auction held in the field. The job's outcome arrives as an event on the main thread: success
 * refreshes the profile and finishes with RESULT_OK, while failure leaves the form open.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.widget.Toast;

import app.auction.ui.BaseRegistrationFragment;
import app.auction.ui.BidderRegistrationFragment;
import app.auction.ui.RegistrationCallbacks;

import com.fentazo.auctions.event.AuctionRegistrationErrorEvent;
import com.fentazo.auctions.event.AuctionRegistrationSuccessEvent;
import com.fentazo.auctions.svc.job.registration.RegisterForAuctionJob;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.AuctionRegistrationRequest;
import com.fentazo.auctions.svc.node.AuctionSummaryEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.AuctionSummaryEntryDataHolder;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Registers the signed-in customer to bid in an auction (EXTRA_AUCTION, else the one
 * AuctionSummaryEntryDataHolder holds): BidderRegistrationFragment checks the form, and this sends
 * it to the backend. A sent registration refreshes the profile (which lists the registrations) and
 * closes the screen.
 */
public class BidderRegistrationActivity extends BaseActivity implements RegistrationCallbacks {

    public static final String EXTRA_AUCTION = "auction";

    /**
     * Read in onRegister for its id, so it must be set before the form can be sent.
     */
    private AuctionSummaryEntry auction;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The auction screen hands the auction over in AuctionSummaryEntryDataHolder; an EXTRA_AUCTION wins.
        auction = getIntent().hasExtra(EXTRA_AUCTION)
                ? (AuctionSummaryEntry) getIntent().getParcelableExtra(EXTRA_AUCTION)
                : AuctionSummaryEntryDataHolder.getData();
        // Only on first creation: after a recreation the fragment manager restores the form
        // fragment itself, and adding it again would stack a second form.
        if (savedInstanceState == null) {
            // A customer without a profile yet starts from an empty record.
            CustomerDetailRecord customer = getUserProfile() != null ? getUserProfile() : new CustomerDetailRecord();
            Bundle arguments = new Bundle();
            // The fragment fills the form from this record and shows the auction it registers for.
            arguments.putParcelable(BaseRegistrationFragment.ARG_CUSTOMER, customer);
            arguments.putParcelable(BaseRegistrationFragment.ARG_AUCTION, auction);
            BidderRegistrationFragment fragment = new BidderRegistrationFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onRegister(UpdateCustomerRequest customer, AddressEntry shippingAddress, String extraNote) {
        AuctionRegistrationRequest request = new AuctionRegistrationRequest();
        request.updateCustomerRequest = customer;
        request.shippingAddress = shippingAddress;
        request.note = extraNote;
        // Nothing here blocks a second tap while the job runs, so each call queues another job.
        getAuctionController().jobManager.addJobInBackground(new RegisterForAuctionJob(auction.getId(), request));
    }

    /**
     * A toast confirms the registration was sent, and the refreshed profile then lists it.
     */
    public void onEventMainThread(AuctionRegistrationSuccessEvent event) {
        Toast.makeText(this, R.string.registration_sent, Toast.LENGTH_LONG).show();
        getUserController().refreshUserProfile();
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(AuctionRegistrationErrorEvent event) {
        // The screen stays open with the form as filled, so the customer can send it again.
        Toast.makeText(this, getString(R.string.registration_failed, event.error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
