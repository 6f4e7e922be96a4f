package com.callalin.platform.store.vendor;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AccountIdentifiers;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStorePurchase implements PurchaseInterface, SubscriptionPurchaseInterface {
    /**
     * Compared against the Billing library's "subs" type string; any other value, including null,
     * is treated as a non-subscription.
     */
    private final String productType;
    private final Purchase purchase;

    public GoogleStorePurchase(String productType, Purchase purchase) {
        this.productType = productType;
        this.purchase = purchase;
    }

    private boolean isSubscription() {
        return "subs".equals(productType);
    }

    @Override
    public String getConsumeToken() {
        // The consume token is the purchase token itself.
        return getPurchaseToken();
    }

    /**
     * Without a profile id, the purchase's own developer payload is returned unchanged. Otherwise the
     * profile id is wrapped as JSON under "subscription_id" for subscriptions or "stamp_id" for
     * anything else, then Base64 encoded. For example, profile id "x" on a non-subscription
     * becomes the encoding of {"stamp_id":"x"}.
     */
    @Override
    public String getDeveloperPayload() {
        String developerPayload = getObfuscatedProfileId();
        if (Utility.isNullOrEmpty(developerPayload)) {
            return purchase.getDeveloperPayload();
        }

        JSONObject developerPayloadJson = new JSONObject();
        try {
            if (isSubscription()) {
                developerPayloadJson.put("subscription_id", developerPayload);
            } else {
                developerPayloadJson.put("stamp_id", developerPayload);
            }
        } catch (JSONException e) {
            // A failed put is only printed; the object is still encoded with whatever keys were
            // set.
            e.printStackTrace();
        }

        String serializedDeveloperPayloadJson = developerPayloadJson.toString();
        return Utility.base64EncodeStr(serializedDeveloperPayloadJson);
    }

    public String getObfuscatedAccountId() {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }
        return accountIdentifiers.getObfuscatedAccountId();
    }

    public String getObfuscatedProfileId() {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }
        return accountIdentifiers.getObfuscatedProfileId();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public String getOriginalId() {
        // For subscriptions the purchase token stands in as the original id; other products report
        // null, and org.json's put then drops "originalOrderId" from toJson entirely.
        if (isSubscription()) {
            return getPurchaseToken();
        }
        return null;
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getPackageName() {
        return purchase.getPackageName();
    }

    @Override
    public String getProductId() {
        // Only the first product of the purchase is reported; the list element is cast to String.
        return (String) purchase.getProducts().get(0);
    }

    /**
     * Packs order id, first product id, payload, raw receipt JSON and quantity into JSON, then
     * Base64 encodes the string. Keys whose value is null, such as a missing order id, are left
     * out by put. Any exception is logged and turns the result into null.
     */
    @Override
    public String getPurchaseData() {
        try {
            JSONObject json = new JSONObject();
            json.put("order_id", getOrderId());
            json.put("product_id", getProductId());
            json.put("payload", getDeveloperPayload());
            json.put("receipt", getOriginalJson());
            json.put("quantity", getQuantity());
            return Utility.base64EncodeStr(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.e("getPurchaseData exception:" + e.toString());
        }
        return null;
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public int getQuantity() {
        return purchase.getQuantity();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    @Override
    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    /**
     * Uses camelCase keys, unlike getPurchaseData's snake_case, and adds the signature, token,
     * time, state and flags that getPurchaseData leaves out.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", getOrderId());
            jsonObject.put("productId", getProductId());
            jsonObject.put("quantity", getQuantity());
            jsonObject.put("signature", getSignature());
            jsonObject.put("receipt", getOriginalJson());
            jsonObject.put("packageName", getPackageName());
            jsonObject.put("purchaseToken", getPurchaseToken());
            jsonObject.put("purchaseTime", getPurchaseTime());
            jsonObject.put("purchaseState", getPurchaseState());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("isAutoRenewing", isAutoRenewing());
            jsonObject.put("originalOrderId", getOriginalId());
            jsonObject.put("isSubscription", isSubscription());
            jsonObject.put("isAcknowledged", isAcknowledged());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return GoogleStorePurchase.class.getSimpleName() + "[" + purchase + "]";
    }
}
