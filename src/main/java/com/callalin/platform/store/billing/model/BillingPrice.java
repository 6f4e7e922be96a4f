/*
 * Immutable price value whose three fields are final and set once. priceAmountMicros holds the
 * amount times one million, so 1,990,000 micros means 1.99 in the given currency. toString renders
 * the object as JSON through NXJsonUtil.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.util.NXJsonUtil;

/**
 * A formatted price with its amount in micros and its ISO 4217 currency code.
 */
public class BillingPrice {
    public final String localizedPrice;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public BillingPrice(String localizedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.localizedPrice = localizedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return BillingPrice.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
