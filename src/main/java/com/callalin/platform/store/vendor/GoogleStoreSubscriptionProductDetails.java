/*
 * Adapts a Google Play Billing subscription product to the store's product and subscription
 * interfaces. The constructor reads only the first subscription offer. Its last pricing phase
 * becomes the regular price behind getPrice, the micros and currency getters and
 * getSubscriptionPeriod. Each earlier phase is classified into a discount mode and converted into
 * a BillingDiscount for the introductory map. toJson, in contrast, serializes every offer and
 * every phase straight from the library objects. When the product has no offers, or the first
 * offer has no phases, both derived fields stay null.
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.ProductDetails;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.model.BillingPrice;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionProductInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStoreSubscriptionProductDetails implements ProductInterface, SubscriptionProductInterface {

    private final ProductDetails productDetails;
    private final List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails;
    private final ProductDetails.PricingPhase basicPricingPhase;
    /**
     * Null, not empty, when there is no introductory phase; keyed by mode, so two phases of the
     * same mode keep only the later one.
     */
    private final Map<BillingDiscount.Mode, BillingDiscount> introductory;

    public GoogleStoreSubscriptionProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        this.subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

        if (Utility.isNullOrEmpty(subscriptionOfferDetails)) {
            // Logged as an error; the object is still built, with a null regular phase and a null
            // introductory map.
            ToyLog.e("getSubscriptionOfferDetails() is empty");
            this.basicPricingPhase = null;
            this.introductory = null;
            return;
        }

        // Only the first offer is used for prices and discounts; any further offers appear only in
        // toJson.
        List<ProductDetails.PricingPhase> pricingPhases = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();

        if (pricingPhases.isEmpty()) {
            ToyLog.e("SubscriptionOfferDetails.getPricingPhases() is empty.");
            this.basicPricingPhase = null;
            this.introductory = null;
            return;
        }
        // The last pricing phase is the regular price; earlier phases are introductory offers.
        int basicPricingPhaseIndex = pricingPhases.size() - 1;
        this.basicPricingPhase = pricingPhases.get(basicPricingPhaseIndex);

        // Copied before removing the regular phase so the list returned by the library is left
        // untouched.
        pricingPhases = new ArrayList<>(pricingPhases);
        pricingPhases.remove(basicPricingPhaseIndex);

        // A single-phase offer has no introductory pricing.
        if (pricingPhases.isEmpty()) {
            this.introductory = null;
            return;
        }
        // Example: phases [0 micros for P1W once, 990000 for P1M three times, 4990000 for P1M
        // recurring] give a regular price of 4990000 and a map {FreeTrial: one week with no price,
        // PayAsYouGo: three months at 990000}.
        introductory = new HashMap<>();
        for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
            introductory.put(getModeFromSubscriptionOffer(pricingPhase), parseSubscriptionOffer(pricingPhase));
        }
    }

    /**
     * A zero price is checked first, so a free single-cycle phase is FreeTrial, not PayUpFront; a
     * paid phase of exactly one cycle is PayUpFront, and any other cycle count is PayAsYouGo.
     */
    private BillingDiscount.Mode getModeFromSubscriptionOffer(ProductDetails.PricingPhase pricingPhase) {
        long priceAmountMicros = pricingPhase.getPriceAmountMicros();
        int billingCycleCount = pricingPhase.getBillingCycleCount();

        if (priceAmountMicros == 0) {
            return BillingDiscount.Mode.FreeTrial;
        }

        if (billingCycleCount == 1) {
            return BillingDiscount.Mode.PayUpFront;
        }

        return BillingDiscount.Mode.PayAsYouGo;
    }

    private String getOriginalSubscriptionPeriod() {
        return basicPricingPhase.getBillingPeriod();
    }

    /**
     * Free phases carry a null BillingPrice; paid phases carry the formatted price, micros and
     * currency. The period string is passed to BillingPeriod as given.
     */
    private BillingDiscount parseSubscriptionOffer(ProductDetails.PricingPhase pricingPhase) {
        String price = pricingPhase.getFormattedPrice();
        long priceAmountMicro = pricingPhase.getPriceAmountMicros();
        String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
        String subscriptionPeriod = pricingPhase.getBillingPeriod();
        int billingCycleCount = pricingPhase.getBillingCycleCount();

        if (priceAmountMicro == 0) {
            return new BillingDiscount(new BillingPeriod(subscriptionPeriod), billingCycleCount, null);
        }

        return new BillingDiscount(new BillingPeriod(subscriptionPeriod), billingCycleCount, new BillingPrice(price, priceAmountMicro, priceCurrencyCode));
    }

    @Override
    public String getDescription() {
        return productDetails.getDescription();
    }

    @Override
    public String getPrice() {
        return basicPricingPhase.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return basicPricingPhase.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return basicPricingPhase.getPriceCurrencyCode();
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        return introductory;
    }

    @Override
    public BillingPeriod getSubscriptionPeriod() {
        // Returns null instead of a BillingPeriod when the regular phase's billing period string
        // is null or empty.
        String subscriptionPeriod = getOriginalSubscriptionPeriod();

        if (Utility.isNullOrEmpty(subscriptionPeriod)) {
            return null;
        }

        return new BillingPeriod(subscriptionPeriod);
    }

    @Override
    public String getTitle() {
        return productDetails.getName();
    }

    /**
     * Maps the library's "subs" type to "subscription"; any other type string is returned
     * unchanged.
     */
    @Override
    public String getType() {
        String type = productDetails.getProductType();
        if ("subs".equals(type)) {
            return "subscription";
        }

        return type;
    }

    /**
     * Top-level price fields come from the regular phase of the first offer.
     * subscriptionOfferDetails lists every offer with its token and all its phases, the regular
     * one included; with no offers that key is omitted.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", this.getProductId());
            jsonObject.put("type", this.getType());
            jsonObject.put("price", this.getPrice());
            jsonObject.put("price_amount_micros", this.getPriceAmountMicros());
            jsonObject.put("price_currency_code", this.getPriceCurrencyCode());
            jsonObject.put("title", this.getTitle());
            jsonObject.put("description", this.getDescription());
            if (Utility.isNullOrEmpty(subscriptionOfferDetails)) {
                return jsonObject;
            }
            JSONArray subscriptionsArray = new JSONArray();
            for (ProductDetails.SubscriptionOfferDetails subscription : subscriptionOfferDetails) {
                JSONObject subscriptionObject = new JSONObject();
                subscriptionObject.put("offerIdToken", subscription.getOfferToken());
                JSONArray pricingPhasesArray = new JSONArray();
                for (ProductDetails.PricingPhase pricingPhase : subscription.getPricingPhases().getPricingPhaseList()) {
                    JSONObject pricePhase = new JSONObject();
                    pricePhase.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                    pricePhase.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                    pricePhase.put("formattedPrice", pricingPhase.getFormattedPrice());
                    pricePhase.put("billingPeriod", pricingPhase.getBillingPeriod());
                    // The library's recurrence mode integer is written unchanged.
                    pricePhase.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                    pricePhase.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                    pricingPhasesArray.put(pricePhase);
                }
                subscriptionObject.put("pricingPhases", pricingPhasesArray);
                subscriptionsArray.put(subscriptionObject);
            }
            jsonObject.put("subscriptionOfferDetails", subscriptionsArray);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return GoogleStoreSubscriptionProductDetails.class.getSimpleName() + "[" + productDetails + "]";
    }
}
