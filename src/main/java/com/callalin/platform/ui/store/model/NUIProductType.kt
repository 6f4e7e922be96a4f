/*
 * Product kinds, each carrying a raw string value and mapped to a billing plan.
 */
package com.callalin.platform.ui.store.model

enum class NUIProductType(val rawValue: String) {
    Unknown("unknown"),
    Consumable("consumable"),
    NonConsumable("nonConsumable"),
    NonRenewable("nonRenewable"),
    AutoRenewable("autoRenewable");

    val plan: NUIBillingPlan
        get() = when(this) {
            Unknown -> NUIBillingPlan.Purchase
            Consumable -> NUIBillingPlan.Purchase
            NonConsumable -> NUIBillingPlan.Purchase
            NonRenewable -> NUIBillingPlan.Purchase
            AutoRenewable -> NUIBillingPlan.Subscription
        }
}
