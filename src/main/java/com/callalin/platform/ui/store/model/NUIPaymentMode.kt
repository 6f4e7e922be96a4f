/*
 * Enumerates payment modes: pay as you go, pay up front, free trial.
 */
package com.callalin.platform.ui.store.model

enum class NUIPaymentMode {
    PayAsYouGo,
    PayUpFront,
    FreeTrial,
}
