/*
 * Commands for an in-app web screen: load a request, apply settings, close, go back, refresh, plus
 * an IDLE value.
 */
package com.callalin.platform.ui.board

import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

interface NUIINAppWebScreenAction {
    data class LOAD(val request: NUIWebURLRequest) : NUIINAppWebScreenAction

    data class SETTING(val settings: NUIWebSettings) : NUIINAppWebScreenAction
    data object CLOSE : NUIINAppWebScreenAction

    data object GO_BACK : NUIINAppWebScreenAction

    data object REFRESH : NUIINAppWebScreenAction

    data object IDLE : NUIINAppWebScreenAction
}
