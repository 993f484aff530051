/*
 * The URL builder sends ACTIVE as status=active.
 */
package com.fentazo.auctions.svc;

/**
 * The lot status a lot query can be limited to.
 */
public enum StatusField {
    ACTIVE
}
