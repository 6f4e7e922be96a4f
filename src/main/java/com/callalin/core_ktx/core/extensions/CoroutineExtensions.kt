/*
 * Resumes a continuation while tolerating one that has already finished.
 */
package com.callalin.core_ktx.core.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes once: a continuation that was already resumed or cancelled ignores the value, so a
 * late or repeated callback cannot crash.
 */
fun <T> Continuation<T>.safeResume(value: T) {
    // Cancelled or completed cancellable continuations are skipped; a plain continuation resumed
    // twice throws IllegalStateException, which is swallowed below.
    if (this is CancellableContinuation<T> && !isActive) {
        return
    }
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        // already resumed
    }
}
