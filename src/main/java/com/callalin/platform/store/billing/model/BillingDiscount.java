/*
 * Immutable value for one introductory offer of a subscription product, which vendors key by Mode
 * in SubscriptionProductInterface. All fields are final and set once in the constructor. toString
 * serializes the whole object to JSON through NXJsonUtil.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.util.NXJsonUtil;

/**
 * An introductory subscription offer: its period, how many billing cycles it lasts and its price.
 * A free trial has no price.
 */
public class BillingDiscount {

    public enum Mode {
        FreeTrial, PayAsYouGo, PayUpFront
    }

    public final BillingPeriod period;
    public final int numberOfPeriods;
    public final BillingPrice price;

    public BillingDiscount(BillingPeriod period, int numberOfPeriods, BillingPrice price) {
        this.period = period;
        this.numberOfPeriods = numberOfPeriods;
        this.price = price;
    }

    @Override
    public String toString() {
        return BillingDiscount.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
