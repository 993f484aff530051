/*
 * Carries the customer record the backend returned after saving, fixed at creation.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.CustomerDetailRecord;

/**
 * The backend saved the customer's details or shipping address (UpdateCustomerJob).
 */
public class CustomerUpdatedEvent {

    public final CustomerDetailRecord customer;

    public CustomerUpdatedEvent(CustomerDetailRecord customer) {
        this.customer = customer;
    }
}
