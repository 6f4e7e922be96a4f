/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.callalin.platform.ui.auth.util

abstract class NUILoginUtilKtExternalSyntheticApiModelOutline0
