/*
 * Enumerates the two store system kinds as plain constants without values.
 */
package com.callalin.platform.ui.store.model

enum class NUIStoreSystemType {
    Universal, Gamania
}
