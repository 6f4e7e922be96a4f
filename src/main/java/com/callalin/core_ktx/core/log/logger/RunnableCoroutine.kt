/*
 * Marks a single suspending task run by the scheduler.
 */
package com.callalin.core_ktx.core.log.logger

interface RunnableCoroutine {
    suspend fun run()
}
