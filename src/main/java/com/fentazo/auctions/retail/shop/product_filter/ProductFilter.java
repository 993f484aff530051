/*
 * The fields are public and mutable and start as title ascending; whoever holds the instance can
 * change either field at any time.
 */
package com.fentazo.auctions.retail.shop.product_filter;

/**
 * How the shop sorts its products: by which field, and which way.
 */
public class ProductFilter {

    public enum Type {
        TITLE,
        PRICE
    }

    public enum Ordering {
        ASC,
        DESC
    }

    public Type type = Type.TITLE;
    public Ordering ordering = Ordering.ASC;
}
