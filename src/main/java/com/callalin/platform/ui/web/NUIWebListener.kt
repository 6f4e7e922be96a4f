/*
 * Single-method callback that is handed an NUIWebResponse.
 */
package com.callalin.platform.ui.web

interface NUIWebListener {
    fun onResult(result: NUIWebResponse)
}
