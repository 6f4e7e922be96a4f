/*
 * Immutable product availability record; the constructor is package-private, so only billing code
 * creates one, while games read it through the getters and toString.
 */
package com.callalin.platform.store.billing;

/**
 * Whether a product can be bought in the user's country, as the store server answered.
 */
public class StoreItem {
    private final String productId;
    private final boolean purchasable;

    StoreItem(String productId, boolean purchasable) {
        this.productId = productId;
        this.purchasable = purchasable;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    @Override
    public String toString() {
        return "StoreItem{productId:" + productId + ", purchasable:" + purchasable + "}";
    }
}
