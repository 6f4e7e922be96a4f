/*
 * A common read-only view that store code uses for a purchase from any vendor. It keeps the raw
 * JSON and signature alongside the parsed fields, plus a toJson form.
 */
package com.callalin.platform.store.vendor.interfaces;

import org.json.JSONObject;

/**
 * A purchase as one vendor reports it.
 */
public interface PurchaseInterface {
    String getConsumeToken();

    String getDeveloperPayload();

    String getOriginalJson();

    String getPackageName();

    String getProductId();

    /**
     * The record sent to the store server for verification.
     */
    String getPurchaseData();

    int getPurchaseState();

    long getPurchaseTime();

    int getQuantity();

    String getSignature();

    boolean isAcknowledged();

    boolean isAutoRenewing();

    JSONObject toJson();
}
