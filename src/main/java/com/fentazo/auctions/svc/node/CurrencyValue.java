/*
 * Pairs an amount text with its currency code in final fields, so a value never changes once
 * built.
 */
package com.fentazo.auctions.svc.node;

/**
 * An amount (a plain decimal text) with its ISO 4217 currency code.
 */
public class CurrencyValue {

    public final String amount;
    public final String currencyCode;

    public CurrencyValue(String amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }
}
