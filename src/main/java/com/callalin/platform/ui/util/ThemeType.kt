/*
 * Carries the parsed color mode and the system night-mode state for theme lookups.
 */
package com.callalin.platform.ui.util

internal data class ThemeType(
    val mode: ColorMode,
    val isSystemInDarkTheme: Boolean,
    val isTheme : Boolean
)
