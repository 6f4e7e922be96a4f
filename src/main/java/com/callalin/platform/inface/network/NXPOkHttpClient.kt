/*
 * Builds an OkHttpClient with a 60-second connect timeout, no retry on connection failure, and
 * header-level logging routed to NXPInfaceLog. When an NXPRequest is supplied, build also adds an
 * interceptor that copies that request's headers onto each outgoing call.
 */
package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {

    private val networkLogger: HttpLoggingInterceptor = HttpLoggingInterceptor { message ->
        NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $message")
    }.apply {
        // HEADERS logs request and response lines with their headers, but not their bodies.
        level = HttpLoggingInterceptor.Level.HEADERS
    }

    private val builder: Builder = newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(networkLogger)

    /**
     * Each call appends another header interceptor to the same builder field.
     */
    internal fun build(): OkHttpClient {
        request?.let { request ->
            builder.addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                // addHeader appends rather than replaces, so a name that is already present ends
                // up with both values.
                request.headers?.forEach { header -> builder.addHeader(header.key, header.value) }
                chain.proceed(builder.build())
            }
        }

        return builder.build()
    }
}
