/*
 * Sends one HTTP request per sendRequest call as an asynchronous OkHttp call built from
 * NXPRequest, and hands each outcome back to native code through OnResponse, tagged with
 * nativePtr.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPRequest
import com.callalin.platform.inface.network.asOKHttpCall
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class NXPHttpClientAndroid(val nativePtr: Long, val url: String) {
    private val TAG = "NXPHttpClientAndroid"

    external fun OnResponse(nativePtr: Long, statusCode: Int, responseText: String, headers: Map<String, String>?)

    fun sendRequest(method: String, headers: HashMap<String, String>?, body: String) {
        NXPInfaceLog.dd("Httpclient request url $url")
        NXPInfaceLog.dd("Httpclient sendRequest $method $body")

        NXPRequest(url, method, headers, body).asOKHttpCall().enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                NXPInfaceLog.dd("Httpclient onFailure $e")
                // A transport failure reports status -1 with the exception text and no headers.
                OnResponse(nativePtr, -1, "$e", null)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only status 200 reads the body, and a missing body becomes the text "null". Any
                // other status, even another 2xx, passes the Response's string form instead.
                val responseText = if (response.code == 200) response.body?.string() ?: "null" else "$response"
                OnResponse(nativePtr, response.code, responseText, response.headers.toMap())
                response.close()
            }
        })
    }
}
