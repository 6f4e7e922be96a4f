/*
 * Exposes a fixed version string as a compile-time constant in a companion object.
 */
package com.callalin.platform.ui.store.vendor.samsung

class NUISamsungStoreVersion {
    companion object {
        const val version = "3.0.1"
    }
}
