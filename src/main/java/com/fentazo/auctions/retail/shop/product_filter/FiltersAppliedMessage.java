package com.fentazo.auctions.retail.shop.product_filter;

/**
 * Posted (sticky) when the shop's product filter has been changed, so product lists reload.
 */
public class FiltersAppliedMessage {
}
