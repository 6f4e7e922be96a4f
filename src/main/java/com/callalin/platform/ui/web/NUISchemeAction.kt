/*
 * Pairs a scheme string with a replaceable listener for it.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

class NUISchemeAction(
    val scheme: String,
    var schemeActionListener: NUIWebSchemeActionListener
) {
}
