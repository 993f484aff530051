/*
 * Holds only a record's id, in a public field that getId also returns.
 */
package com.fentazo.auctions.svc.node;

/**
 * A backend record known by its id (a customer, a user).
 */
public class ItemEntry {

    public String id;

    public String getId() {
        return id;
    }
}
