package com.callalin.platform.ui.util

/**
 * Colour mode named by the first part of the toyThemeType attribute.
 */
internal enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT
}
