package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Runs the request through a new manager of type M and parses the answer as T.
 */
internal suspend inline fun <reified T : NXPResponse, reified M : NXPNetworkManager> NXPRequest.execute(): Result<T> =
    M::class.java.getDeclaredConstructor().newInstance().execute(this, T::class.java)
