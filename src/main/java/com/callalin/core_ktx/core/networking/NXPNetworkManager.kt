/*
 * Runs HTTP requests through OkHttp for subclasses, either with callbacks (enqueue) or as a
 * suspend call (execute). Both paths first check NXPCacheable requests for a cached response and
 * return it without touching the network. On IOException they retry on a cloned Call up to
 * getRetryCount() more times. Parsing is left to the subclass's handleResponse, and successful
 * parsed values are written back to the cache. downloadBitmap is a standalone helper that fetches
 * and decodes an image.
 */
package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class NXPNetworkManager {
    /**
     * Default rule object with no overridden members; subclasses may replace it with their own.
     */
    internal open val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
    }

    /**
     * Subclasses turn a raw response into a Result. The response is closed right after this
     * returns, so its body must be fully read here. In enqueue, a failure returned here is passed
     * to callback.onFailure as an NXPError.
     */
    abstract fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T>

    companion object {
        // Builds a new OkHttpClient for every call and runs the blocking request on the IO
        // dispatcher. A non-2xx status becomes an IOException carrying the status message.
        // IllegalArgumentException, such as from a malformed URL in Request.Builder.url, is also
        // returned as a failure rather than thrown.
        suspend fun downloadBitmap(url: String): Result<Bitmap> = try {
            val headerOkHttpClient = OkHttpClient()
            val request: Request
            request = Request.Builder().url(url).build()

            withContext(Dispatchers.IO) {
                val response = headerOkHttpClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    throw IOException(response.message)
                }
                val inputStream = response.body?.byteStream()
                // use closes the body stream whether decoding succeeds or not.
                inputStream?.use {
                    val bitmap: Bitmap? = BitmapFactory.decodeStream(it)
                    if (bitmap != null) {
                        return@withContext Result.success(bitmap)
                    }
                }
                // Reached when the response has no body, or when its body is not a decodable
                // image.
                throw IOException("Bitmap decoding failed")
            }
        } catch (e: IOException) {
            Result.failure(e)
        } catch (e: IllegalArgumentException) {
            Result.failure(e)
        }
    }

    /**
     * A cached response goes to callback.onSuccess on the main thread, and no request is sent.
     */
    open fun <T : NXPResponse> enqueue(nxpRequest: NXPRequest, responseType: Class<T>, callback: NXPNetworkCallback<T>) {
        val call = nxpRequest.asOKHttpCall()

        if (nxpRequest is NXPCacheable) {
            val cachedResponse = nxpRequest.getCachedResponse()
            if (cachedResponse != null) {
                try {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onSuccess(cachedResponse as T)
                    }
                    return
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    ToyLog.e(DefaultCategory.COMMON, e.printStackTrace().toString())
                }
            }
        }

        // Shared across every retry because the same Callback instance is re-enqueued. For
        // example, with getRetryCount() of 2, the first two failures trigger retries and the third
        // reports the error, giving three attempts in all.
        var currentTryCount = 0
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (nxpRequest.getRetryCount() > currentTryCount) {
                    currentTryCount++
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### ${nxpRequest.javaClass.simpleName} is error occur, start retry($currentTryCount)"
                    )
                    // An OkHttp Call runs only once, so each retry uses a fresh clone.
                    call.clone().enqueue(this)
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onFailure(
                            createConnectionError(
                                nxpRequest, e
                            )
                        )
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Runs on OkHttp's callback thread. Cache saving and user callbacks are moved to
                // the main thread.
                val result = handleResponse(response, responseType)
                response.close()

                CoroutineScope(Dispatchers.Main).launch {
                    if (result.isSuccess) {
                        val value = result.getOrThrow()
                        saveCacheIfNeeded(nxpRequest, value)
                        callback.onSuccess(value)
                    }

                    result.exceptionOrNull()?.let { error ->
                        callback.onFailure(error as NXPError)
                    }
                }
            }

        })
    }

    /**
     * Does nothing when the request isn't cacheable or the value is null.
     */
    fun <T: NXPResponse> saveCacheIfNeeded(nxpRequest: NXPRequest, responses: T?) {
        if (nxpRequest !is NXPCacheable) return
        responses?.let { nxpRequest.saveCacheIfNeeded(it) }
    }

    /**
     * Suspending counterpart of enqueue. It uses the same cache-first, retry-then-parse order but
     * returns the Result instead of calling back.
     */
    internal open suspend fun <T : NXPResponse> execute(nxpRequest: NXPRequest, responseType: Class<T>): Result<T> {
        var call = nxpRequest.asOKHttpCall()

        if (nxpRequest is NXPCacheable) {
            nxpRequest.getCachedResponse()?.let {
                try {
                    return Result.success(it as T)
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    ToyLog.e(DefaultCategory.COMMON, e.printStackTrace().toString())
                }
            }
        }

        var occurIOException: IOException? = null
        val response = withContext(Dispatchers.IO) {
            // first attempt plus getRetryCount() retries
            for (i in 0..nxpRequest.getRetryCount()) {
                try {
                    return@withContext call.execute()
                } catch (e: IOException) {
                    occurIOException = e
                    // With getRetryCount() of 1: attempt i=0 fails and 1>1 is false, so it
                    // retries. Attempt i=1 fails and 2>1 is true, so it gives up.
                    if (i.inc() > nxpRequest.getRetryCount()) {
                        return@withContext null
                    }
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### ${nxpRequest.javaClass.simpleName} is error occur, start retry(${i.inc()})"
                    )
                    call = call.clone()
                }
            }
            null
        }

        if (response != null) {
            // use closes the response once handleResponse has produced the result.
            return response.use { response ->
                val result = handleResponse(response, responseType)
                if (result.isSuccess) {
                    saveCacheIfNeeded(nxpRequest, result.getOrNull())
                }
                result
            }
        }

        // Reached when every attempt threw. It wraps the last IOException caught.
        return Result.failure(createConnectionError(nxpRequest, occurIOException!!))
    }
}
