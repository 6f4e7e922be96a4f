/*
 * Every step goes through send, which gives NPAccount a listener that keeps the result and waits
 * with NXLogTest.await until it arrives, so the calls finish in order. The test sets the state,
 * logs, clears the state, then logs again. body then finds each stored log by its type and this
 * run's marker and reads the body kept under the type. clearState empties the state after every
 * test, because NPAccount is shared across tests.
 */
package com.callalin.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;

/**
 * NPAccount.setCurrentGameState: the game state goes into the body of the logs sent after it, and
 * an empty state takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class NXLogGameStateTest {

    /**
     * A nanoTime string written into every body, so body() can tell this run's logs from those
     * that earlier runs left in the shared store.
     */
    private final String run = Long.toString(System.nanoTime());
    private final NPAccount account = NPAccount.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void clearState() throws Exception {
        // An empty state clears any state a failing test set, so later tests' logs carry none.
        send(l -> account.setCurrentGameState("", l));
    }

    @Test
    public void theGameStateGoesIntoLaterLogBodiesUntilCleared() throws Exception {
        assertTrue(send(l -> account.setCurrentGameState("lobby-" + run, l)).result.success);
        assertTrue(send(l -> account.sendNXLog("state_a", "{\"run\":\"" + run + "\"}", l)).result.success);
        assertTrue(send(l -> account.setCurrentGameState("", l)).result.success);
        assertTrue(send(l -> account.sendNXLog("state_b", "{\"run\":\"" + run + "\"}", l)).result.success);

        assertEquals("lobby-" + run, body("state_a").get("nasdk_gamestate"));
        assertFalse(body("state_b").containsKey("nasdk_gamestate"));
    }

    private static NPAnalyticsResult send(Consumer<NPAnalyticsListener> call) throws InterruptedException {
        NPAnalyticsResult[] result = new NPAnalyticsResult[1];
        call.accept(r -> result[0] = r);
        // Uses NXLogTest's longer wait, since the shared analytics thread can be held up by an
        // earlier test.
        NXLogTest.await(() -> result[0] != null);
        return result[0];
    }

    /** The body of this test's stored log of the type. */
    private Map<?, ?> body(String type) {
        // Only the latest 200 stored entries are searched.
        for (NPALogModel model : NPALogRepositoryImpl.getInstance().getLatestLogInfo(200)) {
            Map<String, Object> contents = model.getLogContents();
            // Matches on the text of the whole contents map, so the marker may appear anywhere in
            // it.
            if (type.equals(model.getLogType()) && contents != null && contents.toString().contains(run)) {
                // The body is kept in the contents under the log type as its key.
                return (Map<?, ?>) contents.get(type);
            }
        }
        throw new AssertionError("no stored " + type);
    }
}
