/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.callalin.platform.ui.util

abstract class `NUIThemeUtils$$ExternalSyntheticApiModelOutline0`
