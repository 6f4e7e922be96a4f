/*
 * Holds a constant version string in a companion object.
 */
package com.callalin.platform.ui.store.vendor.one

class NUIOneStoreVersion {
    companion object {
        @Suppress("unused")
        const val version = "3.0.2"
    }
}
