/*
 * Holds only a category's name; nothing in the class sets it, so it is filled when the record is
 * read in.
 */
package com.fentazo.auctions.svc.node;

import java.io.Serializable;

/**
 * A lot category as the backend lists it.
 */
public class CategorySummaryEntry implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
