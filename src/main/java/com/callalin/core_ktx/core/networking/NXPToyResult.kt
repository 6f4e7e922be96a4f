package com.callalin.core_ktx.core.networking

/**
 * Outcome of an asynchronous SDK call: the result on success, the error otherwise.
 */
class NXPToyResult<T>(
    val result: T? = null,
    val error: NXPError? = null
)
