/*
 * Adapts a Google Play Billing one-time product to the store-neutral ProductInterface.
 * Description, identifier, name and type are read from the wrapped ProductDetails on each call.
 * The three price getters read the one-time offer captured once at construction, and toJson nests
 * those same offer values under their own key.
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.ProductDetails;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStoreProductDetails implements ProductInterface {

    private final ProductDetails productDetails;
    /**
     * Read once in the constructor, so every price getter and toJson use the same offer object for
     * the product's lifetime.
     */
    private final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public GoogleStoreProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        this.oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
    }

    @Override
    public String getDescription() {
        return productDetails.getDescription();
    }

    @Override
    public String getPrice() {
        return oneTimePurchaseOfferDetails.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return oneTimePurchaseOfferDetails.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return oneTimePurchaseOfferDetails.getPriceCurrencyCode();
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public String getTitle() {
        // The interface's title is the product's name; toJson, by contrast, writes both name and
        // title from their separate library getters.
        return productDetails.getName();
    }

    @Override
    public String getType() {
        return productDetails.getProductType();
    }

    @Override
    public JSONObject toJson() {
        // Builds a flat object of product fields plus a nested "oneTimePurchaseOfferDetails"
        // object, for example
        // {"priceAmountMicros":1990000,"priceCurrencyCode":"USD","formattedPrice":"$1.99"}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productDetails.getProductId());
            jsonObject.put("type", productDetails.getProductType());
            jsonObject.put("name", productDetails.getName());
            jsonObject.put("title", productDetails.getTitle());
            jsonObject.put("description", productDetails.getDescription());

            JSONObject oneTimePurchaseOfferDetailsJson = new JSONObject();
            oneTimePurchaseOfferDetailsJson.put("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
            oneTimePurchaseOfferDetailsJson.put("priceCurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            oneTimePurchaseOfferDetailsJson.put("formattedPrice", oneTimePurchaseOfferDetails.getFormattedPrice());
            jsonObject.put("oneTimePurchaseOfferDetails", oneTimePurchaseOfferDetailsJson);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put fails; callers then get an empty object rather than null.
        return new JSONObject();
    }

    @Override
    public String toString() {
        return GoogleStoreProductDetails.class.getSimpleName() + "[" + productDetails + "]";
    }
}
