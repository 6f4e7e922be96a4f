/*
 * Holds a process-wide service facade. Its two INXPService properties are forwarded to an
 * implementation installed by bindService, so bindService must run before either property is read.
 * fetchGtable builds a request from the configured service ID and sends it through
 * NXPInfaceRequestManager. It caches a successful response in gtable and passes success or failure
 * on to the optional caller callback. getCountry sends a country lookup through
 * NXPBoltRequestManager and hands the caller's callback straight to it.
 */
package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request.NXPGtableRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

object NXPService : INXPService {
    /**
     * Set only by bindService; reading it earlier throws UninitializedPropertyAccessException, as
     * with any unset lateinit property.
     */
    private lateinit var service: INXPService

    override val authenticationEnvironment
        get() = service.authenticationEnvironment
    override val appAppAuthLoginIconUrl
        get() = service.appAppAuthLoginIconUrl

    /**
     * Last successful fetchGtable response; stays null until one succeeds, and a later failure
     * does not clear it.
     */
    var gtable: NXPGtableResponse? = null

    fun fetchGtable(callback: NXPNetworkCallback<NXPGtableResponse>?) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val request = NXPGtableRequest(serviceId)
        NXPInfaceRequestManager().enqueue(request, NXPGtableResponse::class.java, object : NXPNetworkCallback<NXPGtableResponse> {
            override fun onSuccess(response: NXPGtableResponse) {
                // The cache is written before the caller is told, so a callback reading gtable
                // already sees this response.
                gtable = response

                callback?.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                // Failures are logged even when callback is null, so a call made without a
                // callback still leaves a trace.
                ToyLog.e(
                    DefaultCategory.COMMON, nxpError.toJsonString(true)!!)

                callback?.onFailure(nxpError)
            }
        })
    }

    /**
     * The caller's callback goes to the request manager unwrapped, so nothing is cached or logged
     * here, unlike fetchGtable.
     */
    fun getCountry(mnc: Int, mcc: Int, callback: NXPNetworkCallback<NXPGetCountryResponse>) {
        val request = NXPGetCountryRequest(mnc, mcc)
        NXPBoltRequestManager().enqueue(
            request = request,
            responseClazz = NXPGetCountryResponse::class.java,
            callback = callback
        )
    }

    fun bindService(iService: INXPService) {
        service = iService
    }
}
