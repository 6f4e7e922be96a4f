/*
 * Cache contract whose storage defaults to the controller returned by
 * NXToyCommonPreferenceController.getInstance().
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

interface NXPIOCacheable: NXPCacheable {
    val preferenceController: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()
}
