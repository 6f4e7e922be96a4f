package com.callalin.platform.store.vendor;

import com.android.billingclient.api.l_2;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one-time product details. Price fields come from the offer details read once in the
 * constructor, so every price getter and toJson share that object.
 */
public class GoogleStoreProductDetails implements ProductInterface {

    private final l_2 productDetails;
    private final l_2.a_2 oneTimePurchaseOfferDetails;

    public GoogleStoreProductDetails(l_2 productDetails) {
        this.productDetails = productDetails;
        this.oneTimePurchaseOfferDetails = productDetails.c();
    }

    @Override
    public String getDescription() {
        return productDetails.a();
    }

    @Override
    public String getPrice() {
        return oneTimePurchaseOfferDetails.a();
    }

    @Override
    public long getPriceAmountMicros() {
        return oneTimePurchaseOfferDetails.b();
    }

    @Override
    public String getPriceCurrencyCode() {
        return oneTimePurchaseOfferDetails.c();
    }

    @Override
    public String getProductId() {
        return productDetails.d();
    }

    @Override
    public String getTitle() {
        return productDetails.b();
    }

    @Override
    public String getType() {
        return productDetails.e();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productDetails.d());
            jsonObject.put("type", productDetails.d());
            jsonObject.put("name", productDetails.b());
            jsonObject.put("title", productDetails.g());
            jsonObject.put("description", productDetails.a());

            // Price fields are nested under "oneTimePurchaseOfferDetails" instead of sitting at
            // the top level.
            JSONObject oneTimePurchaseOfferDetailsJson = new JSONObject();
            oneTimePurchaseOfferDetailsJson.put("priceAmountMicros", oneTimePurchaseOfferDetails.b());
            oneTimePurchaseOfferDetailsJson.put("priceCurrencyCode", oneTimePurchaseOfferDetails.c());
            oneTimePurchaseOfferDetailsJson.put("formattedPrice", oneTimePurchaseOfferDetails.a());
            jsonObject.put("oneTimePurchaseOfferDetails", oneTimePurchaseOfferDetailsJson);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return GoogleStoreProductDetails.class.getSimpleName() + "[" + productDetails + "]";
    }
}
