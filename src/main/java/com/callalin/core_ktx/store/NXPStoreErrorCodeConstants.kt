package com.callalin.core_ktx.store

/**
 * The store error code constants.
 */
enum class NXPStoreErrorCodeConstants(val rawValue: Int) {
    /** Unknown error */
    Unknown(100010),

    /** Client failed to connect to the shop server. */
    NetworkError(100011),

    /** Internal parsing error. */
    InternalParse(100012),

    /** Parameter is missing or incorrect format. */
    ParameterInvalid(100013),

    /** Shop server response error. */
    ServerResponseInvalid(100014),

    /** Retry limit exceeded. */
    ExceedRetry(100015)
}
