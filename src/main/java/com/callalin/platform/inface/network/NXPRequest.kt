/*
 * Describes one HTTP call: URL, method defaulting to POST, optional headers and body.
 */
package com.callalin.platform.inface.network

data class NXPRequest(
    val requestUrl: String,
    val httpMethod: String = "POST",
    var headers: HashMap<String, String>?,
    val requestBody: String?
)
