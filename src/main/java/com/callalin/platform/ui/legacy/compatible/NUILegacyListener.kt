/*
 * Declares a single callback that receives an NXToyResult.
 */
package com.callalin.platform.ui.legacy.compatible

import com.callalin.core.requestpostman.result.NXToyResult

interface NUILegacyListener {

    fun onResult(result: NXToyResult)
}
