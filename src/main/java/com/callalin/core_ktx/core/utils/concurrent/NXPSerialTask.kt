/*
 * Base for a Runnable whose work may finish asynchronously. run calls startTask on the executing
 * thread, then blocks on a one-shot latch until the subclass calls onComplete. onComplete posts
 * dispatchResult with the stored callback to the main thread and releases the latch, so run
 * returns only once completion is reported.
 */
package com.callalin.core_ktx.core.utils.concurrent

import androidx.annotation.WorkerThread
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPActivityUtil
import java.util.concurrent.CountDownLatch

/**
 * 테스크 실행과 콜백을 보장한다.
 */
abstract class NXPSerialTask<T/*interface callback type*/, R>(private val callback: T) : Runnable {
    private val countDownLatch = CountDownLatch(1);

    override fun run() {
        try {
            startTask()
            // If startTask throws, the exception is logged and run returns without waiting. An
            // interrupt during the wait, as from shutdownNow, is caught and logged the same way.
            countDownLatch.await()
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "SerialTask exception [${e.localizedMessage}], stackTrace: ${e.stackTrace.joinToString()}")
        }
    }

    @WorkerThread
    abstract fun startTask()

    fun onComplete(result: R) {
        NXPActivityUtil.getMainHandler().post {
            dispatchResult(callback, result)
        }
        // The latch opens once; a later onComplete still posts a result but releases nothing more.
        countDownLatch.countDown()
    }

    abstract fun dispatchResult(callback: T, result: R)
}
