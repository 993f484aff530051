/*
 * Lists the customer fields one update sends.
 */
package com.fentazo.auctions.svc.node;

import com.google.gson.JsonObject;

/**
 * The customer fields to change; sent as JSON with these names, null fields left out.
 */
public class UpdateCustomerRequest {

    /**
     * Each field name is its JSON key as sent, so renaming a field changes the request body.
     */
    public String title;
    public String given_name;
    public String family_name;
    public String company_name;
    public String phone_number;
    public String phone_number_country;
    public String phone_number_local_number;
    public String fax_number_country;
    public String fax_number_local_number;
    /**
     * Custom fields go out as a nested JSON object.
     */
    public JsonObject custom_fields;
}
