/*
 * Extra subscription data a product may carry; toStoreProduct copies both values only when a
 * product implements this interface.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer

interface NUIVendorSubscriptionProduct {
    val subscriptionPeriod: NUIStorePeriod
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>
}
