/*
 * General store failure codes: 100050 to 100052, then 100060.
 */
package com.callalin.platform.ui.store

enum class NUIStoreErrorCodeConstants(val rawValue: Int) {
    InitializeFailed(100050),
    UserSettingFailed(100051),
    LibraryNotFound(100052),
    NotSupport(100060),
}
