/*
 * Describes a web request that GSInAppWeb converts into an NUIWebURLRequest.
 */
package kr.co.callalin.npaccount.web

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Data-class equals, hashCode and copy cover only url, because the other fields are outside the
 * constructor.
 */
data class GSInAppWebRequestInfo(
    var url: String = ""
) {
    var requestHeader: MutableMap<String, String>? = mutableMapOf()
    val schemeActions = mutableMapOf<String, (String, String) -> Unit>()
    val webLinkURLs = mutableListOf<String>()
    val inAppWebLinkURLs = mutableListOf<String>()

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
