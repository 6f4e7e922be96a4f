package com.callalin.platform.ui.web.interfaces

/**
 * Called when the web view meets a URL starting with a registered scheme.
 */
fun interface NUIWebSchemeActionListener {
    /**
     * @param scheme the registered scheme that matched
     * @param schemeData the whole URL
     */
    fun actionPerformed(scheme: String, schemeData: String)
}
