/*
 * Lets the shipping address form hand back its checked address and its customer update to the host
 * through two separate calls.
 */
package app.auction.ui;

import com.fentazo.auctions.svc.node.AddressEntry;
import com.fentazo.auctions.svc.node.UpdateCustomerRequest;

/**
 * Implemented by the activity hosting EditShippingAddressFragment: it saves what the form
 * checked.
 */
public interface ShippingAddressCallback {

    void saveAddress(AddressEntry address);

    void saveCustomer(UpdateCustomerRequest customer);
}
