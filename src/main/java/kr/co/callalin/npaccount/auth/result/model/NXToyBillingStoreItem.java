/*
 * Plain holder; isPurchasable defaults to false and itemCode to null until set.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Whether the item with this code can be purchased.
 */
public class NXToyBillingStoreItem extends NXClassInfo {
    public boolean isPurchasable;
    public String itemCode;
}
