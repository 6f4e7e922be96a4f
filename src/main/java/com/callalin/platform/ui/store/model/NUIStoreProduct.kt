package com.callalin.platform.ui.store.model

/**
 * 스토어 상품 정보
 */
data class NUIStoreProduct(
    val id: String,
    val valid: Boolean = false,
    val type: NUIProductType = NUIProductType.Unknown,
    val localizedTitle: String = "",
    val localizedDescription: String = "",
    val localizedPrice: String = "",
    val priceAmountMicros: Long = 0L,
    val priceCurrencyCode: String = "",
    val subscriptionPeriod: NUIStorePeriod? = null,
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null
)
