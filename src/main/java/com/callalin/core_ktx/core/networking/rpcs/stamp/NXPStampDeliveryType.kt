/*
 * Pairs each delivery type with the uppercase string held in its rawValue.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampDeliveryType(val rawValue: String) {
    Normal("NORMAL"),
    Restore("RESTORE")
}
