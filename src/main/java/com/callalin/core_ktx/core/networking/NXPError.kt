/*
 * Error that is a Throwable for Result.failure and an NXPResponse Gson can parse; Gson skips
 * transient underlyingError.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

open class NXPError @JvmOverloads constructor(val errorCode : Int = 0, val errorText:String? = null, val errorDetail:String? = null, @Transient val underlyingError: String? = null): Throwable(errorText), NXPResponse
