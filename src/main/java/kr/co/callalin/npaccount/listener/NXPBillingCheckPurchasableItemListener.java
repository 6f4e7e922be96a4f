/*
 * Single-method callback; the purchasability answer arrives inside an
 * NXToyBillingCheckPurchasableItemResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;

/**
 * Receives whether a product can be purchased.
 */
public interface NXPBillingCheckPurchasableItemListener {
    void onResult(NXToyBillingCheckPurchasableItemResult result);
}
