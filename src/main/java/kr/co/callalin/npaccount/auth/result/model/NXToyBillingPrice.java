/*
 * Holds one price in two forms: the store's display string, and an exact amount in micros with its
 * currency code. Micros are millionths of a unit, so 1990000 is 1.99 in that currency.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A price as the store formats it, in micros and with its currency code.
 */
public class NXToyBillingPrice extends NXClassInfo {
    public String localizedPrice;
    public long priceAmountMicros;
    public String priceCurrencyCode;

    public NXToyBillingPrice(String localizedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.localizedPrice = localizedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
