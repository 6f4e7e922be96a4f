/*
 * Runs NXPSerialTask instances on a single worker thread in submission order. Each task's run
 * blocks until its onComplete, so the next task starts only after the previous one reports
 * completion. Every access to the executor reference is guarded by one lock. After shutdown or
 * shutdownNow, the next submit creates a new executor.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 모든 테스크는 deque 순서대로 순차적으로 실행 됨을 보장한다.
 */
class NXPSerialTaskQueue {
    private var executor:ExecutorService? = Executors.newSingleThreadExecutor()
    private val lock = Any()

    /**
     * Returns the executor's Future, which completes when the task's run returns.
     */
    fun submit(task: NXPSerialTask<*, *>): Future<*> = synchronized(lock) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
        ToyLog.dd("$executor submit. task:$task")
        executor!!.submit(task)
    }

    fun shutdown() = synchronized(lock) {
        if (executor != null) {
            ToyLog.dd("$executor shutdown.")
            // Tasks already queued still run on the old executor, which is then dropped.
            executor!!.shutdown()
            executor = null
        }
    }

    fun shutdownNow(): List<Runnable> = synchronized(lock) {
        if (executor == null) return emptyList()
        ToyLog.dd("$executor shutdownNow.")
        // Interrupts the running task and returns the tasks that never started.
        val list = executor!!.shutdownNow()
        executor = null
        list
    }
}
