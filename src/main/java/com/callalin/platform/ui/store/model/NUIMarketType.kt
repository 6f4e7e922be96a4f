/*
 * Lists the market types, each paired with a short raw code string.
 */
package com.callalin.platform.ui.store.model

enum class NUIMarketType(val rawValue: String) {
    Google("gps"),
    One("one"),
    Samsung("sgs"),
    Apple("aas"),
}
