/*
 * Its single constant is sent as asc in an order_by parameter.
 */
package com.fentazo.auctions.svc;

/**
 * The direction of a lot query's ordering.
 */
public enum OrderValue {
    ASC
}
