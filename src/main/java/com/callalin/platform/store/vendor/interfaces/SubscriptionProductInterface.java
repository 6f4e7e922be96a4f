/*
 * The introductory map holds at most one BillingDiscount per Mode, because a Map keeps one value
 * per key.
 */
package com.callalin.platform.store.vendor.interfaces;

import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;

import java.util.Map;

/**
 * A subscription product: its billing period and its introductory offers by mode.
 */
public interface SubscriptionProductInterface {
    Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory();

    BillingPeriod getSubscriptionPeriod();
}
