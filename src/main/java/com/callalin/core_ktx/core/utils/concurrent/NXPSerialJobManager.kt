/*
 * Runs suspend blocks one after another. The mutex lets only one submit run its block at a time,
 * and later callers suspend until it is released. Each block runs in a fresh scope on the given
 * dispatcher, Main by default. Its result or exception reaches the caller through await.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class NXPSerialJobManager {
    private val mutex = Mutex()

    suspend fun <T> submit(dispatcher: CoroutineDispatcher = Dispatchers.Main,
                           block: suspend CoroutineScope.() -> T
    ): T {
        mutex.withLock {
            // This scope is not a child of the caller's, so cancelling the caller does not cancel
            // the block.
            val deferred = CoroutineScope(dispatcher).async {
                ToyLog.dd("job ${block.hashCode()} is started")
                block.invoke(this)
            }
            try {
                return deferred.await()
            } catch (e: CancellationException) {
                withContext(NonCancellable) { deferred.join() }
                throw e
            }
        }
    }
}
