/*
 * Separates one-time purchases from subscriptions as billing plan kinds.
 */
package com.callalin.platform.ui.store.model

enum class NUIBillingPlan {
    Purchase,
    Subscription,
}
