/*
 * Holds the settings for opening one web page: the URL, title-bar and back-button flags, an
 * optional title, an optional post body, headers, a completion URL and a map of scheme actions
 * keyed by scheme string.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

data class NUIWebInfo(
    var url: String,
    var hasTitleBar: Boolean = true,
    var isBackButtonHidden: Boolean = false,
    var title: String? = null,
    var postData: String? = null,
    var isEventWeb: Boolean = false,
    var headers: MutableMap<String, String>? = mutableMapOf(),
    @Transient
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf(),
    var completionUrl: String? = null,
    var inSignSSO: Boolean = false,
) {
    /**
     * Same as calling the primary constructor with only the URL, because hasTitleBar already
     * defaults to true.
     */
    constructor(targetUrl: String) : this(url = targetUrl, hasTitleBar = true)

    fun addSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        // Registering a scheme that is already present replaces its earlier action.
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    override fun toString(): String {
        // Leaves out isBackButtonHidden and completionUrl.
        return "url:${url} titleBar:${hasTitleBar} title:${title} eventWeb:${isEventWeb} postData:${postData} headers:${headers} schemeActions:${schemeActions} inSignSSO:${inSignSSO}"
    }
}
