/*
 * Two colour system values, light and dark, with no other data.
 */
package com.callalin.platform.ui.util

enum class NUIColorSystem {
    LIGHT, DARK
}
