/*
 * Checks that NXPSerialJobManager keeps its order when a caller goes away. A first job is started
 * from a coroutine that is cancelled while the job runs. A second job is then submitted and must
 * not finish before the first does. Two CompletableDeferreds control when the first job is known
 * to be running and when it may end.
 */
package com.callalin.core_ktx.core.utils.concurrent

import android.app.Application
import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs submitted to one manager run one after another.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NXPSerialJobManagerTest {

    @Test
    fun theNextJobWaitsForAJobWhoseCallerWasCancelled() = runBlocking {
        val manager = NXPSerialJobManager()
        val finished = Collections.synchronizedList(mutableListOf<String>())
        val firstStarted = CompletableDeferred<Unit>()
        val firstMayEnd = CompletableDeferred<Unit>()
        // firstStarted shows the job body is running, and firstMayEnd holds it there until the
        // test releases it.
        val caller = launch(Dispatchers.Default) {
            manager.submit(Dispatchers.Default) {
                firstStarted.complete(Unit)
                firstMayEnd.await()
                finished += "first"
            }
        }
        firstStarted.await()
        // The caller is cancelled only once the job has started, so the manager already holds a
        // running job.
        caller.cancel()

        val second = async(Dispatchers.Default) { manager.submit(Dispatchers.Default) { finished += "second" } }
        // The 200 ms gives the second job time to run if the manager did not wait for the first.
        delay(200)
        firstMayEnd.complete(Unit)
        second.await()

        // "first" must be present, so the cancelled caller's job still ran to its end, and it must
        // come before "second".
        assertEquals(listOf("first", "second"), finished)
    }
}
