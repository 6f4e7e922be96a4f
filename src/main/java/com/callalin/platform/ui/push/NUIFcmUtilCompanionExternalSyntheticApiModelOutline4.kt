/*
 * Declares an empty abstract class with no members in this package.
 */
package com.callalin.platform.ui.push

abstract class NUIFcmUtilCompanionExternalSyntheticApiModelOutline4
