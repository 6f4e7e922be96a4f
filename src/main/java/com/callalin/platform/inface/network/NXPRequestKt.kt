/*
 * Turns an NXPRequest into an OkHttp Call whose client carries the request's headers. It then logs
 * the method, URL and headers, and returns the call without executing it.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

internal fun NXPRequest.asOKHttpCall(): Call {
    val client = NXPOkHttpClient(this).build()
    // A header named Content-Type, in any letter case, overrides the JSON default, and the last
    // match wins; an unparsable value leaves the media type null.
    var mediaType: MediaType? = "application/json".toMediaTypeOrNull()
    headers?.forEach {
        if(it.key.equals("Content-Type", ignoreCase = true)) {
            mediaType = it.value.toMediaTypeOrNull()
        }
    }
    // Methods that require a body, such as POST, get the given body or an empty one; other
    // methods, such as GET, get none.
    val request = Request.Builder()
        .url(requestUrl)
        .method(httpMethod, if(HttpMethod.requiresRequestBody(httpMethod)) requestBody?.toRequestBody(mediaType) ?: ByteArray(0).toRequestBody(mediaType) else null)
        .build()

    val httpRequestLog = "${httpMethod} ${this.requestUrl}"
    val httpHeadersLog = "header:${headers}"
    val httpLog = "### HTTPRequest : \n$httpRequestLog\n$httpHeadersLog"
    NXPInfaceLog.dd(httpLog)

    return client.newCall(request)
}
