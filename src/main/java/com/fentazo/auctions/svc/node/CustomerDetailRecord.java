/*
 * Holds the signed-in customer's profile, addresses, custom fields and bid registrations, read
 * through getters only. It crosses Android components by writing the whole object into the Parcel
 * as one Java-serialized value. Every field it holds must therefore itself be Serializable, and
 * the Parcel carries the same data as Java serialization. getCustomFields turns the loosely typed
 * map into a Gson JsonObject on demand.
 */
package com.fentazo.auctions.svc.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The signed-in customer's profile as the backend returns it.
 */
public class CustomerDetailRecord implements Serializable, Parcelable {

    private String id;
    private String givenName;
    private String familyName;
    private String email;
    private String title;
    private String companyName;
    private String phoneNumber;
    private String phoneNumberCountry;
    private String phoneNumberLocalNumber;
    private String faxNumberCountry;
    private String faxNumberLocalNumber;
    private AddressEntry shippingAddress;
    private AddressEntry homeAddress;
    /** Brand-specific extras (birth year, identification references); a map so the record stays Serializable. */
    private Map<String, Object> customFields;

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

    public String getTitle() {
        return title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberCountry() {
        return phoneNumberCountry;
    }

    public String getPhoneNumberLocalNumber() {
        return phoneNumberLocalNumber;
    }

    public String getFaxNumberCountry() {
        return faxNumberCountry;
    }

    public String getFaxNumberLocalNumber() {
        return faxNumberLocalNumber;
    }

    public AddressEntry getShippingAddress() {
        return shippingAddress;
    }

    public AddressEntry getHomeAddress() {
        return homeAddress;
    }

    public RegistrationEntry getAuctionRegistration() {
        return auctionRegistration;
    }

    public List<RegistrationEntry> getRegistrations() {
        return registrations;
    }

    /** The custom fields as JSON; empty when there are none. */
    public JsonObject getCustomFields() {
        // Builds a new JsonObject on every call, so changes to the result do not reach the record.
        // A missing map gives an empty object rather than null.
        return customFields == null ? new JsonObject() : new Gson().toJsonTree(customFields).getAsJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole record as one serializable value. _timestampOfRequest is transient, so
        // it comes back null after a round trip through the Parcel and must be set again.
        dest.writeSerializable(this);
    }

    public static final Creator<CustomerDetailRecord> CREATOR = new Creator<CustomerDetailRecord>() {
        @Override
        public CustomerDetailRecord createFromParcel(Parcel source) {
            // The cast matches what writeToParcel wrote; a Parcel holding any other value fails
            // here with a ClassCastException.
            return (CustomerDetailRecord) source.readSerializable();
        }

        @Override
        public CustomerDetailRecord[] newArray(int size) {
            return new CustomerDetailRecord[size];
        }
    };
}
