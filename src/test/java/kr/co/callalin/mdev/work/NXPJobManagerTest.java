/*
 * Checks that NXPJobManager keeps running queued jobs after one throws: the first job throws, and
 * the second counting down the latch proves the worker carried on.
 */
package kr.co.callalin.mdev.work;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The worker thread runs queued jobs in order. */
public class NXPJobManagerTest {

    @Test
    public void aJobThatThrowsDoesNotStopTheJobsAfterIt() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        NXPJobManager manager = NXPJobManager.getInstance();

        manager.enQueue(() -> {
            throw new IllegalStateException("job failed");
        });
        manager.enQueue(ran::countDown);

        // The wait is bounded at five seconds; it returns false, failing the test, if the second
        // job never runs.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
