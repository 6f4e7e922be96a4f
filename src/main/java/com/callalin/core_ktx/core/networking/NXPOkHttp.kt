package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * Holds one shared OkHttp client, built on first access. It keeps up to 10 idle connections for 5
 * minutes, times out connects after 60 seconds and never retries failed connections. A BASIC-level
 * logger forwards to ToyLog.dd.
 */
object NXPOkHttp
{
    private val networkLogger = HttpLoggingInterceptor {

            message, ->
        ToyLog.dd("### HttpLoggingInterceptor : $message")

    }.apply {

        // BASIC logs only request and response lines, never headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC

    }

    val client by lazy {
        OkHttpClient.Builder()
            .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(networkLogger)
            .retryOnConnectionFailure(false).build()
    }

}
