/*
 * Describes a subscription offer: its billing period, cycle count and optional price.
 */
package com.callalin.platform.ui.store.model

data class NUIStoreSubscriptionOffer(
    val period: NUIStorePeriod,
    val cycles: Int,
    val price: NUIStorePrice? = null
)
