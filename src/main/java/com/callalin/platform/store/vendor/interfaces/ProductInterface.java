/*
 * Lets store code read a product the same way whichever vendor supplied it; toJson gives its JSON
 * form.
 */
package com.callalin.platform.store.vendor.interfaces;

import org.json.JSONObject;

/**
 * A product as one vendor describes it.
 */
public interface ProductInterface {
    String getDescription();

    String getPrice();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();

    String getProductId();

    String getTitle();

    String getType();

    JSONObject toJson();
}
