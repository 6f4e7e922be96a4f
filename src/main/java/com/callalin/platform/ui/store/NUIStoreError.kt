package com.callalin.platform.ui.store

/**
 * Carried as a Throwable so it can be thrown or returned; its message is errorDescription.
 */
data class NUIStoreError(
    val code: Int,

    /// The description of the error.
    val errorDescription: String? = null,

    /// The reason the error occurred.
    val failureReason: String? = null,

    /// Advice on how to solve, if possible, an error that you receive.
    val recoverySuggestion: String? = null,

    /// The underlying error, if any.
    val underlyingError: Any? = null,


) : Throwable(
    message = errorDescription,
) {
}
