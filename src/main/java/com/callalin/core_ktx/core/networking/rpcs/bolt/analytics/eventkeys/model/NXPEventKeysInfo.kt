/*
 * Holds one analytics event's key for each vendor and picks the key that matches a vendor name.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPEventKeysInfo(val title: String, val fAKey: String, val nxLogKey: String, val adjustKey : String) {
    fun getEventKeyWithVendor(vendorType: String) : String {
        // vendorType must equal a companion constant exactly, so any other string, including a
        // case variant, returns an empty string rather than null.
        return when (vendorType) {
            NXLogKey -> nxLogKey
            FirebaseAnalyticsKey -> fAKey
            AdjustKey -> adjustKey
            else -> ""
        }
    }

    companion object {
        const val NXLogKey = "nxLogKey"
        const val FirebaseAnalyticsKey = "fAKey"
        const val AdjustKey = "adjustKey"
    }
}
