/*
 * Wraps one fieldset name in a final field so queries can pass it as a typed value.
 */
package com.fentazo.auctions.svc.node;

/**
 * A named group of fields that a query asks the backend to include in each record.
 */
public class Fieldset {

    public final String name;

    public Fieldset(String name) {
        this.name = name;
    }
}
