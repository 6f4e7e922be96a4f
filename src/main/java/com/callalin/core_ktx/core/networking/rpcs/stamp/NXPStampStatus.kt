/*
 * Maps numeric stamp status codes to named states.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampStatus(val rawValue: Int) {
    Unknown(-1),
    Issued(10),
    Verified(40),
    DeliveryFailed(41),
    Finished(50),
    FinishedDeliveryReject(51),
    PartialRefund(91),
    Refund(92),
    AbuserFinished(97),
    CashRefund(921);

    companion object {
        /**
         * Linear search over all entries; any code not listed, such as 0 or 93, yields Unknown
         * rather than null.
         */
        fun convertIntToStatus(value: Int): NXPStampStatus = values().firstOrNull {
            it.rawValue == value
        } ?: Unknown
    }
}
