/*
 * Describes a billing product whose non-nullable fields start as empty strings, zero or an empty
 * JSON object, while the two subscription fields are nullable and start as null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyBillingProduct extends NXClassInfo {
    @Nullable
    public NXToyBillingSubscriptionIntroductory subscriptionIntroductory;
    @Nullable
    public NXToyBillingPeriod subscriptionPeriod;
    public String localizedDescription = "";
    public String localizedPrice = "";
    public String localizedTitle = "";
    public long priceAmountMicros = 0L;
    public String priceCurrencyCode = "";
    public String productId = "";
    public int valid = 0 ;
    public String type = "";

    /**
     * Defaults to the text of an empty JSON object, so it parses even when nothing has set it.
     */
    @ExcludeFromDocs
    public String skuDetailJsonStr = "{}";
}
