/*
 * Edits the signed-in customer in EditShippingAddressFragment, which calls back saveAddress or
 * saveCustomer depending on what was edited. Both queue an UpdateCustomerJob on the user
 * controller's job manager. The outcome comes back as an event: success shows a toast and finishes
 * with RESULT_OK, while failure shows the error and keeps the form.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.widget.Toast;

import app.auction.ui.EditShippingAddressFragment;
import app.auction.ui.ShippingAddressCallback;

import com.fentazo.auctions.event.CustomerUpdateErrorEvent;
import com.fentazo.auctions.event.CustomerUpdatedEvent;
import com.fentazo.auctions.svc.job.registration.UpdateCustomerJob;
import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.CustomerDetailRecord;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;
import com.fentazo.auctions.util.BaseActivity;
import com.fentazo.auctions.vanzantauctions.R;

/**
 * Edits the signed-in customer's shipping address or details (EXTRA_MODE: 2 address, 3 details,
 * 4 details with identification references) in EditShippingAddressFragment and saves them to the
 * backend; a save closes the screen.
 */
public class EditUserActivity extends BaseActivity implements ShippingAddressCallback {

    public static final String EXTRA_MODE = "mode";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, since the fragment manager restores the fragment after a
        // recreation.
        if (savedInstanceState == null) {
            CustomerDetailRecord customer = getUserProfile() != null ? getUserProfile() : new CustomerDetailRecord();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, EditShippingAddressFragment.newInstance(customer, getIntent().getIntExtra(EXTRA_MODE, 2)))
                    .commit();
        }
    }

    @Override
    public void saveAddress(AddressEntry address) {
        // The address and the customer fields use the same job type, built from different
        // arguments.
        getUserController().jobManager.addJobInBackground(new UpdateCustomerJob(address));
    }

    @Override
    public void saveCustomer(UpdateCustomerRequest customer) {
        getUserController().jobManager.addJobInBackground(new UpdateCustomerJob(customer));
    }

    public void onEventMainThread(CustomerUpdatedEvent event) {
        // RESULT_OK lets the calling screen know the profile changed.
        Toast.makeText(this, R.string.edit_saved, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(CustomerUpdateErrorEvent event) {
        // The form stays filled so the save can be tried again.
        Toast.makeText(this, getString(R.string.edit_save_failed, event.error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
