/*
 * Mutable bean for one postal address, with private fields, plain getters and setters, and no
 * checks or defaults, so any field may be null. It is Serializable and serves directly as the body
 * of the shipping address update and as part of the auction registration request.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * A postal address of the customer (shipping or home), as the backend sends and takes it.
 */
public class AddressEntry implements Serializable {

    private String addressName;
    private String line1;
    private String line2;
    private String city;
    /**
     * State or region as free text; nothing checks it against the country.
     */
    private String state;
    private String postalCode;
    /**
     * The country name and the country code are kept side by side, and the class does not keep
     * them in step.
     */
    private String country;
    private String countryCode;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
