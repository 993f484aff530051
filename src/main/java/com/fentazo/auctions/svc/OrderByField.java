/*
 * The URL builder sends these names in lower case, e.g. lot_number.
 */
package com.fentazo.auctions.svc;

/**
 * The lot fields a lot query can be ordered by.
 */
public enum OrderByField {
    BID_GROUP,
    LOT_NUMBER
}
