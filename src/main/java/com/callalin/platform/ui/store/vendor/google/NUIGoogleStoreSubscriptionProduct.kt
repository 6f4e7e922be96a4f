/*
 * Adapts a Play Billing ProductDetails to the store's product interfaces. Only the first
 * subscription offer is read. Its last pricing phase supplies the price, the currency and the
 * period, and every earlier phase becomes an introductory offer whose payment mode depends on its
 * price and cycle count. When there is no offer or no phase, the price fields are empty or zero,
 * the period is 0 days, and construction logs it.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPeriodUnit
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStorePrice
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

/**
 * A Google Play subscription. The regular price and period come from the last pricing phase of
 * the first offer; the phases before it are the introductory offers, keyed by payment mode.
 */
data class NUIGoogleStoreSubscriptionProduct(
    val original: ProductDetails
) : NUIVendorProduct, NUIVendorSubscriptionProduct {

    /**
     * orEmpty turns a missing offer list, a missing first offer or a missing phase list into an
     * empty list, and basicPricingPhase is then null.
     */
    private val pricingPhases: List<ProductDetails.PricingPhase> =
        original.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()

    /**
     * With phases [free P7D, 0.99 P1M for 3 cycles, 4.99 P1M], the last phase is the regular
     * price, and the first two become FreeTrial and PayAsYouGo introductory offers. With a single
     * phase there are no introductory offers.
     */
    private val basicPricingPhase: ProductDetails.PricingPhase? = pricingPhases.lastOrNull()

    override val id: String = original.productId
    /**
     * valid and type are fixed values; nothing in ProductDetails is checked for them.
     */
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.AutoRenewable
    override val localizedTitle: String = original.name
    override val localizedDescription: String = original.description
    override val localizedPrice: String = basicPricingPhase?.formattedPrice ?: ""
    /**
     * The amount is in micros, so 4990000 is 4.99 in priceCurrencyCode.
     */
    override val priceAmountMicros: Long = basicPricingPhase?.priceAmountMicros ?: 0L
    override val priceCurrencyCode: String = basicPricingPhase?.priceCurrencyCode ?: ""

    override val subscriptionPeriod: NUIStorePeriod = toStorePeriod(basicPricingPhase?.billingPeriod ?: "")

    /**
     * Two phases of the same mode keep the later one.
     */
    override val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer> =
        pricingPhases.dropLast(1).associate { phase -> paymentModeOf(phase) to offerOf(phase) }

    init {
        if (basicPricingPhase == null) {
            // The init block runs after the property initializers above it, so id is already set
            // when it logs.
            NUIStoreLog.dd("[NUIGoogleStoreSubscriptionProduct] no pricing phase. productId:$id")
        }
    }

    private companion object {
        /**
         * A free phase is a free trial; a paid phase of one billing cycle is paid up front, of
         * more cycles pay as you go.
         */
        fun paymentModeOf(phase: ProductDetails.PricingPhase): NUIPaymentMode = when {
            // The free check comes first, so a free phase of one cycle is FreeTrial rather than
            // PayUpFront.
            phase.priceAmountMicros == 0L -> NUIPaymentMode.FreeTrial
            phase.billingCycleCount == 1 -> NUIPaymentMode.PayUpFront
            else -> NUIPaymentMode.PayAsYouGo
        }

        fun offerOf(phase: ProductDetails.PricingPhase): NUIStoreSubscriptionOffer =
            NUIStoreSubscriptionOffer(
                period = toStorePeriod(phase.billingPeriod),
                cycles = phase.billingCycleCount,
                // A free phase carries no price.
                price = if (phase.priceAmountMicros == 0L) null else NUIStorePrice(
                    phase.formattedPrice,
                    phase.priceAmountMicros,
                    phase.priceCurrencyCode
                )
            )

        /**
         * Reads an ISO 8601 period such as "P1M" (1 month) or "P7D" (7 days). Anything from "T" on
         * is dropped; a period that cannot be read gives 0 days.
         */
        fun toStorePeriod(isoPeriod: String): NUIStorePeriod {
            // For example, "P1DT12H" is cut to "P1D" and read as 1 day.
            val period = isoPeriod.substringBefore("T")
            // Only one number followed by one unit matches. "P1Y6M", a bare "P", or the empty
            // string passed when no phase exists all give 0 days.
            val match = Regex("^P(\\d+)([YMWD])$").find(period)
                ?: return NUIStorePeriod(0, NUIPeriodUnit.Day)
            val (number, unit) = match.destructured
            // The regex guarantees unit is one of Y, M, W or D; a digit run too large for Int
            // makes toInt throw.
            return NUIStorePeriod(number.toInt(), NUIPeriodUnit.valueOfPrefix(unit))
        }
    }
}
