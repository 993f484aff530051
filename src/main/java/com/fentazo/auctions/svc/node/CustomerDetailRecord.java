package com.fentazo.auctions.svc.node;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The signed-in customer's profile as the backend returns it.
 */
public class CustomerDetailRecord implements Serializable {

    private String id;
    private String givenName;
    private String familyName;
    private String email;

    /** The customer's registrations to bid, one per auction. */
    private List<RegistrationEntry> registrations;
    /** In the live room's join response: the registration for the room's auction. */
    private RegistrationEntry auctionRegistration;

    /** When the app asked the backend for this record; set by the app, not sent by the backend. */
    public transient Date _timestampOfRequest;

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public RegistrationEntry getAuctionRegistration() {
        return auctionRegistration;
    }

    public List<RegistrationEntry> getRegistrations() {
        return registrations;
    }
}
