/*
 * Plain body object with public fields and no checks; callers fill it, and RegisterForAuctionJob
 * sends it whole.
 */
package com.fentazo.auctions.svc.node;

/**
 * A request to register as a bidder in an auction: the customer's details and shipping address.
 */
public class AuctionRegistrationRequest {

    public UpdateCustomerRequest updateCustomerRequest;
    public AddressEntry shippingAddress;
    /** Anything the bidder adds for the auction house. */
    public String note;
}
