package com.callalin.platform.ui.util

/**
 * Private to this file, so no code outside ColorMode.kt can refer to these modes.
 */
private enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT
}
