/*
 * Builds Play Billing Purchase objects from JSON and checks what GoogleStorePurchase derives from
 * them. The developer payload is Base64 JSON naming the profile id as stamp_id for "inapp" or
 * subscription_id for "subs". The purchase data is Base64 JSON with order, product, receipt,
 * quantity and that payload. Utility.base64DecodeStr undoes the encoding so plain JSON can be
 * compared.
 */
package com.callalin.platform.store.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a Play purchase hands to the store server: the stamp (or subscription) id rides in the
 * obfuscated profile id and comes back as a Base64 developer payload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleStorePurchaseTest {

    private static Purchase purchase(String profileId) throws Exception {
        // The raw developerPayload and the quantity of 3 are distinct values, so the tests can
        // tell which payload was chosen and that the quantity is copied.
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.1234-5678")
                .put("packageName", "com.callalin.fo4")
                .put("productIds", new org.json.JSONArray().put("gem_100"))
                .put("purchaseTime", 1700000000000L)
                .put("purchaseState", 0)
                .put("purchaseToken", "token-1")
                .put("quantity", 3)
                .put("developerPayload", "raw-payload");
        // With no profile id, both account and profile ids are left out. That is the case where
        // the purchase's own payload is used.
        if (profileId != null) {
            json.put("obfuscatedAccountId", "account-1").put("obfuscatedProfileId", profileId);
        }
        // The signature is carried along but never checked by these tests.
        return new Purchase(json.toString(), "signature-1");
    }

    @Test
    public void stampIdFromTheProfileIdBecomesTheDeveloperPayload() throws Exception {
        GoogleStorePurchase inapp = new GoogleStorePurchase("inapp", purchase("stamp-9"));
        assertEquals("{\"stamp_id\":\"stamp-9\"}", Utility.base64DecodeStr(inapp.getDeveloperPayload()));
        assertEquals("account-1", inapp.getObfuscatedAccountId());
        // An in-app purchase has no original id. A subscription's original id is its purchase
        // token.
        assertNull(inapp.getOriginalId());

        GoogleStorePurchase subs = new GoogleStorePurchase("subs", purchase("sub-7"));
        assertEquals("{\"subscription_id\":\"sub-7\"}", Utility.base64DecodeStr(subs.getDeveloperPayload()));
        assertEquals("token-1", subs.getOriginalId());

        // Without account identifiers the purchase's own payload is used.
        assertEquals("raw-payload", new GoogleStorePurchase("inapp", purchase(null)).getDeveloperPayload());
    }

    @Test
    public void purchaseDataCarriesOrderProductReceiptAndQuantity() throws Exception {
        Purchase original = purchase("stamp-9");
        GoogleStorePurchase inapp = new GoogleStorePurchase("inapp", original);

        JSONObject data = new JSONObject(Utility.base64DecodeStr(inapp.getPurchaseData()));
        assertEquals("GPA.1234-5678", data.getString("order_id"));
        assertEquals("gem_100", data.getString("product_id"));
        // The receipt is the Purchase's original JSON string, character for character.
        assertEquals(original.getOriginalJson(), data.getString("receipt"));
        assertEquals(3, data.getInt("quantity"));
        // The payload field holds the already encoded developer payload, so one Base64 JSON sits
        // inside the other.
        assertEquals(inapp.getDeveloperPayload(), data.getString("payload"));
        // The consume token is the purchase token.
        assertEquals("token-1", inapp.getConsumeToken());
    }
}
