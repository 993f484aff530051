/*
 * Holds one product filter for the life of the Shop instance; the field is final, but the filter's
 * own fields can change.
 */
package com.fentazo.auctions.retail.shop;

import com.fentazo.auctions.retail.shop.product_filter.ProductFilter;

/**
 * The app's shop; its product filter is the one the filters screen edits and the product lists
 * read.
 */
public class Shop {

    public final ProductFilter productFilter = new ProductFilter();
}
