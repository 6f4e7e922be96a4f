/*
 * Two inner delivery error codes used by the NUIStoreErrors factories.
 */
package com.callalin.platform.ui.store

enum class NUIStoreInnerErrorCodeConstants(val rawValue: Int) {
    InvalidDeliveryStatus(rawValue = -1),
    CheckDeliveryForceStop(rawValue = -2)
}
