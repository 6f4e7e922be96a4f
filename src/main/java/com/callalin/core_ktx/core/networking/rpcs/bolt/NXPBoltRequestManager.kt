/*
 * Turns raw Bolt HTTP answers into Results. handleResponse reads the body once and decrypts it
 * when the response type asks for it. It then chooses success, a server error parsed from the
 * body, or an error built from the HTTP status. Enqueued calls are wrapped so that their outcome
 * reaches the caller only through EnqueueCallback, while suspending calls go straight to the base
 * execute.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPCreateNPTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * Request manager of the Bolt server. Bolt answers are encrypted: a response type that is
 * NXPDecryptable is decrypted with its own crypto type and key before parsing. Every enqueued
 * call goes through EnqueueCallback, which deletes an invalid token and refreshes an expired one
 * before retrying the call.
 */
class NXPBoltRequestManager : NXPNetworkManager() {

    /**
     * Points at the single shared publisher object, so every manager instance reports to the same
     * publisher.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    override fun <T : NXPResponse> enqueue(
        request: NXPRequest,
        responseClazz: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // The wrapper gets the request, this manager and the response class as well as the
        // caller's callback; the base manager never sees the caller's callback itself.
        super.enqueue(request, responseClazz, EnqueueCallback(request, this, callback, responseClazz))
    }

    fun <T : NXPResponse> enqueue(request: NXPRequest, resultHandler: NXPNetworkCallback<T>, clazz: Class<T>) {
        enqueue(request, clazz, resultHandler)
    }

    override suspend fun <T : NXPResponse> execute(reqApi: NXPRequest, resClass: Class<T>): Result<T> {
        return super.execute(reqApi, resClass)
    }

    /**
     * Asks the Bolt server for a new NP token with the session's credential; null when that fails.
     */
    internal suspend fun createTokenRequest(): NXPCreateNPTokenResponse? {
        // getOrNull turns every failure, including the parse error produced on exceptions, into
        // null.
        return execute(NXPCreateNPTokenRequest(), NXPCreateNPTokenResponse::class.java).getOrNull()
    }

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val statusCode = response.code
            val body = response.body?.bytes() ?: ByteArray(0)
            val bodyString = decryptIfNeeded(body, responseType)
            ToyLog.dd("### ${responseType.simpleName} : $bodyString")

            // Only status 200 is success; a body that parses to null there throws at !! and ends
            // in the parse error below.
            if (statusCode == 200) {
                Result.success(NXPJsonUtil.fromObject(bodyString, responseType)!!)
            } else if (bodyString.isNotEmpty() && bodyString != "{}" && NXPJsonUtil.isJsonString(bodyString)) {
                Result.failure(NXPJsonUtil.fromObject(bodyString, NXPError::class.java)!!)
            } else {
                Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Bolt request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }

    /**
     * A decryptable response type is instantiated (all Bolt responses have defaults for every
     * field) to learn its crypto type and key; a body that does not decrypt is an exception.
     */
    private fun <T : NXPResponse> decryptIfNeeded(body: ByteArray, responseType: Class<T>): String {
        if (body.isEmpty() || !NXPDecryptable::class.java.isAssignableFrom(responseType)) {
            return String(body)
        }
        val decryptable = responseType.getDeclaredConstructor().newInstance() as NXPDecryptable
        // cryptoKey goes through toString and toLong, so a key that is not a decimal number throws
        // here and handleResponse returns the parse error.
        val plain = CipherUtil.decrypt(body, decryptable.cryptoType, decryptable.cryptoKey.toString().toLong())
            ?: throw IllegalStateException("Response decrypt fail.")
        return String(plain)
    }
}
