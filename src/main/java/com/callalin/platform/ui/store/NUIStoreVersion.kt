/*
 * Holds the store SDK version constant that NUIStoreLog adds to log entries.
 */
package com.callalin.platform.ui.store

class NUIStoreVersion {
    companion object {
        const val version = "3.0.2"
    }
}
