/*
 * Carries only the cause of the failure, fixed at creation.
 */
package com.fentazo.auctions.event;

/**
 * Saving the customer's details or shipping address failed (UpdateCustomerJob).
 */
public class CustomerUpdateErrorEvent {

    public final Throwable error;

    public CustomerUpdateErrorEvent(Throwable error) {
        this.error = error;
    }
}
