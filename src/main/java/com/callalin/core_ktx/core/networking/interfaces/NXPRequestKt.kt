/*
 * Turns an NXPRequest into an OkHttp Call without running it. asOKHttpCall builds the URL from
 * baseUrl, path and a query string, then picks a body by HTTP method. It merges the request's
 * headers with session and game identifiers and creates the call on NXPOkHttp.client. Finally it
 * logs a summary. getRequestBody sends requestValues as JSON, or encrypts them when the request is
 * NXPEncryptable.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import java.net.URLEncoder

/**
 * Joins the path variables as "first/second" segments separated by '/',
 * without a trailing '/' after the last pair.
 */
fun NXPRequest.assembledPaths(): String {
    var assembledPath = ""

    // For example, [("user", 5), ("item", 7)] gives "user/5/item/7"; a null or empty list gives
    // "".
    pathVariable?.forEachIndexed { index, it ->
        assembledPath += if (index != pathVariable!!.size - 1) {
            "${it.first}/${it.second}/"
        } else {
            "${it.first}/${it.second}"
        }
    }

    return assembledPath
}

fun NXPRequest.assembledParameters(): String {
    var parameters = ""

    // Methods that carry a body, such as POST, PUT and PATCH, send their values there, so the
    // query string stays "".
    if (HttpMethod.requiresRequestBody(httpMethod.name)) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")
        return parameters
    }

    // Each non-null entry renders as URL-encoded key=value, so {a=1, b=2} gives "?a=1&b=2".
    requestValues?.let { params ->
        params.filterValues { it != null }.entries.forEachIndexed { index, entry ->
                val pair = "${URLEncoder.encode(entry.key.toString(), "UTF-8")}=" +
                        URLEncoder.encode(entry.value.toString(), "UTF-8")
                // The index counts only non-null entries, so {a=null, b=2} gives "?b=2" and not
                // "&b=2".
                parameters += if (index == 0) "?$pair" else "&$pair"
        }
    }

    return parameters
}

fun NXPRequest.asOKHttpCall() : Call {
    // The path is joined to baseUrl with no separator, and path variables are not added here.
    val urlPath = this.baseUrl + this.path + assembledParameters()
    val requestBuilder = okhttp3.Request.Builder().url(urlPath)

    // OkHttp rejects a null body for methods that require one, so a POST with null requestValues
    // sends an empty body.
    requestBuilder.method(
        method = httpMethod.name,
        body = if (HttpMethod.requiresRequestBody(httpMethod.name)) {
            (getRequestBody() ?: ByteArray(0)).toRequestBody()
        } else {
            // Methods without a body get null; OkHttp rejects a body on GET and HEAD.
            null
        }
    )

    // Headers must be added before build().
    combineHeaders(requestBuilder, this)
    // The caller must execute or enqueue the returned call.
    val call = NXPOkHttp.client.newCall(requestBuilder.build())

    val lineFirstStringHeader = "$httpMethod $urlPath"
    // Only the request's own headers are logged, not additionalHeaders or the common headers added
    // in combineHeaders.
    val lineSecondStringHeader = "header:${NXPJsonUtil.toJsonString(headers)}"

    // The logged body is the plain requestValues JSON, even when the sent body is encrypted, and
    // it appears only for POST.
    val bodyStringHeader = if (httpMethod == NXPHttpMethod.POST) {
        "body: ${NXPJsonUtil.toJsonString(requestValues)}"
    } else {
        ""
    }

    ("### ${this::class.simpleName} : \n" +
            "$lineFirstStringHeader\n" +
            "$lineSecondStringHeader\n" +
            "$bodyStringHeader").let {
        ToyLog.dd(it)
    }

    return call
}

/**
 * Layers headers in order: the request's headers, then additionalHeaders overriding them, then the
 * content type and identifier headers overriding both. For example, a request header gid=1 is
 * replaced by the service id.
 */
private fun combineHeaders(requestBuilder: Request.Builder, request: NXPRequest) {
    val games = Games.getInstance()
    val credential = NXToySessionManager.getInstance().getAuthRequestCredential()
    val applicationConfig = NXPApplicationConfigManager.getInstance()

    // The request's own headers are copied, so building a call leaves the request unchanged.
    val headers: MutableMap<String, Any?> = request.headers.toMutableMap()

    request.additionalHeaders?.let {
        headers.putAll(it)
    }

    // Missing session or game identifiers are sent as empty strings rather than left out.
    val gidHeader: Pair<String, Any> = Pair("gid", applicationConfig.getServiceId())
    val guidHeader: Pair<String, Any> = Pair("guid", credential.getGuid() ?: "")
    val gsidHeader: Pair<String, Any> = Pair("gsid", games.getNXCMDServerID() ?: "")
    val gcidHeader: Pair<String, Any> = Pair("gcid", games.getCharacterID() ?: "")

    val serverIdHeader: Pair<String, Any> = Pair("world_id", games.getWorldID() ?: "")
    val channelIdHeader: Pair<String, Any> = Pair("channel_id", games.getChannelID() ?: "")

    // The common headers always overwrite values of the same name.
    headers["Content-Type"] = request.contentType
    headers[gidHeader.first] = gidHeader.second
    headers[guidHeader.first] = guidHeader.second
    headers[gsidHeader.first] = gsidHeader.second
    headers[gcidHeader.first] = gcidHeader.second
    headers[serverIdHeader.first] = serverIdHeader.second
    headers[channelIdHeader.first] = channelIdHeader.second

    // Values are sent through toString(), so a null value from additionalHeaders is sent as
    // "null".
    for (i in headers) {
        requestBuilder.addHeader(i.key, i.value.toString())
    }
}

/**
 * Null requestValues gives null, which asOKHttpCall turns into an empty body for body methods.
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    val values = requestValues ?: return null
    // The encrypted branch can also return null, which asOKHttpCall turns into an empty body as
    // well.
    return when (this) {
        is NXPEncryptable -> encryptData(values)
        else -> NXPJsonUtil.toJsonString(values)!!.toByteArray()
    }
}
