/*
 * Bundles a billing period, its repeat count and an optional price; all fields are public and can
 * be reassigned after construction.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An introductory offer: its period, how many cycles it runs and its price (none for a free trial).
 */
public class NXToyBillingDiscount extends NXClassInfo {
    public NXToyBillingPeriod period;
    public int cycles;
    /**
     * Callers must null-check this before reading priceAmountMicros.
     */
    @Nullable
    public NXToyBillingPrice price;

    public NXToyBillingDiscount(NXToyBillingPeriod period, int cycles, @Nullable NXToyBillingPrice price) {
        this.period = period;
        this.cycles = cycles;
        this.price = price;
    }
}
