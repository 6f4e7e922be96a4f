/*
 * Describes one HTTP call: URL parts, headers, path variables, method, values and content type.
 * Unless overridden, a request is a POST with an empty value map, a UTF-8 JSON content type and a
 * retry count of 2.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod

interface NXPRequest {
    /**
     *  ex) login/v1
     */
    val path: String

    val baseUrl: String

    val headers: Map<String, Any>

    val additionalHeaders: Map<String, Any?>?

    val pathVariable: List<Pair<*, *>>?

    val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    val requestValues: Map<String, Any?>?
        get() = mapOf()

    val contentType: String
        get() = "application/json; charset=utf-8"

    fun getRetryCount(): Int = 2
}
