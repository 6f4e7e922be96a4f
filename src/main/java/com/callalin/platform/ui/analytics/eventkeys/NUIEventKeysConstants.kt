/*
 * String constants for event names and for purchase parameter keys passed to
 * NUIEventKeys.trackingEvent. AppLaunch, Purchase and FirstPurchase are the names NUIEventKeys
 * uses directly.
 */
package com.callalin.platform.ui.analytics.eventkeys

class NUIEventKeysConstants {
    companion object {
        const val AppLaunch = "AppLaunch"
        const val TermsAgree = "TermsAgree"
        const val NpsnComplete = "NPSNComplete"
        const val DownloadComplete = "DownloadComplete"
        const val FirstPurchase = "1stPurchase"
        const val FirstCharacterCreate = "1stCharacterCreate"

        /**
         * trackingEvent compares against this with exact string equality, so the title must match
         * this casing.
         */
        const val Purchase = "PURCHASE"
        /**
         * Keys for a Purchase event's parameter map, which is forwarded unchanged to every
         * provider.
         */
        const val PurchaseCurrencyKey = "currency"
        const val PurchaseCurrencyCodeKey = "currencycode"
        const val PurchaseValueKey = "value"
        const val PurchaseItemIDKey = "itemid"
        const val PurchaseItemUnitPriceKey = "itemunitprice"
        const val PurchaseStampIDKey = "stampid"
    }
}
