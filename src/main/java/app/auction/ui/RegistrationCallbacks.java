/*
 * Defines the one call the registration form makes to its host, carrying the customer update, the
 * shipping address and an extra note.
 */
package app.auction.ui;

import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;

/**
 * Implemented by the activity hosting BidderRegistrationFragment: it receives the checked form
 * and sends the registration.
 */
public interface RegistrationCallbacks {

    void onRegister(UpdateCustomerRequest customer, AddressEntry shippingAddress, String extraNote);
}
