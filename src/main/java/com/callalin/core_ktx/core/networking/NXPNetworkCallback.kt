package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Receives either a parsed response of type T or an NXPError.
 */
interface NXPNetworkCallback<T> where T : NXPResponse
{
    fun onSuccess(response: T)

    fun onFailure(nxpError: NXPError)
}
