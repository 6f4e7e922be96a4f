/*
 * Lists five store vendor kinds as plain enum constants without values.
 */
package com.callalin.platform.ui.store.model

enum class NUIVendorType {
    UNKNOWN, GOOGLE, ONE, SAMSUNG, AppStore
}
