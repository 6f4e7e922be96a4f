/*
 * Builds a URL request: headers, scheme actions keyed by scheme, and two URL lists, filled through
 * the add/put methods, with toString giving JSON.
 */
package com.callalin.platform.ui.web

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

data class NUIWebURLRequest(
    var url: String
) {
    /**
     * Body properties sit outside the data-class constructor, so equals, hashCode and copy use
     * only url.
     */
    var requestHeader: Map<String, String>? = emptyMap()

    val schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    val webLinkURLs: MutableList<String> = mutableListOf()

    val inAppWebLinkURLs: MutableList<String> = mutableListOf()

    fun putSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        // A repeated scheme overwrites its earlier action.
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    fun addWebLinkURL(url: String) {
        // Duplicates are kept in insertion order.
        webLinkURLs.add(url)
    }

    fun addInAppWebLinkURL(url: String) {
        inAppWebLinkURLs.add(url)
    }

    override fun toString(): String {
        // Returns "{}" when conversion yields null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
