/*
 * Carries the customer record from a successful profile refresh to whoever listens for it.
 */
package com.fentazo.auctions.event;

import com.fentazo.auctions.svc.node.CustomerDetailRecord;

public class UserProfileRefreshedEvent {

    public final CustomerDetailRecord userProfile;

    public UserProfileRefreshedEvent(CustomerDetailRecord userProfile) {
        this.userProfile = userProfile;
    }
}
