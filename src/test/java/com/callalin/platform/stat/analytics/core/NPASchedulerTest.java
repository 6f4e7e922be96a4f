/*
 * Tests how the analytics scheduler parses time-sync answers, configuration answers and period
 * strings. setUp gives the context manager the application and clears the database and repository
 * singletons by reflection so each test gets a fresh repository. It then creates a log key, makes
 * it current, and builds a scheduler. The assertions read the results back through the time,
 * state, log-info and repository singletons.
 */
package com.callalin.platform.stat.analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.platform.stat.analytics.storage.NPADatabase;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The scheduler's handling of server answers and period settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPASchedulerTest {

    private NPAScheduler scheduler;
    private long logKey;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        NPAContextManager.getInstance().setContext(application);
        // Cleared before initialize, since otherwise getInstance would hand back an instance left
        // by an earlier test.
        resetStatic(NPADatabase.class, "INSTANCE");
        resetStatic(NPALogRepositoryImpl.class, "INSTANCE");
        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(application));
        logKey = NPALogRepositoryImpl.getInstance().createLogKey();
        NPALogInfo.getInstance().setCurrentLogKey(logKey);
        scheduler = new NPAScheduler();
    }

    /**
     * Sets a private static field to null by reflection; an unknown field name makes
     * getDeclaredField throw.
     */
    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void timeSyncAnswerSetsClockOffsetAddressAndState() throws Exception {
        // UTC and Locale.US keep the formatted text independent of the machine's time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long serverTime = NPATimeManager.getInstance().getCurrentTimestamp() + 60_000L;
        // Three digits are appended after the milliseconds, so the sent time has six fractional
        // digits.
        String answer = "{\"nxlogFlag\":true,\"syncedTime\":\"" + format.format(serverTime) + "123\",\"ipAddress\":\"198.51.100.7\"}";

        // A 400 ms round trip, half of which is added to the server time.
        assertTrue(scheduler.parseAndSetWithTimeSyncInfo(answer, 400L));

        // Half the round trip is added to the server time: about 60 s + 200 ms ahead.
        assertEquals(60_200L, NPATimeManager.getInstance().getTimeDiff(), 1_000L);
        assertTrue(NPATimeManager.getInstance().isTimeSync());
        assertEquals("198.51.100.7", NPALogInfo.getInstance().getClientIPAddress());
        assertEquals(NPAStateManager.STATE_RUNNING, NPAStateManager.getInstance().getCurrentState());

        // A server that turns NXLog off shuts analytics down.
        assertTrue(scheduler.parseAndSetWithTimeSyncInfo(answer.replace("true", "false"), 0L));
        // The answer is the same except that nxlogFlag is false.
        assertEquals(NPAStateManager.STATE_NPA_SHUT_DOWN, NPAStateManager.getInstance().getCurrentState());

        // Without a server time the sync counts as failed.
        assertFalse(scheduler.parseAndSetWithTimeSyncInfo("{\"nxlogFlag\":true}", 0L));
        // A null answer fails as well.
        assertFalse(scheduler.parseAndSetWithTimeSyncInfo(null, 0L));
    }

    @Test
    public void timeSyncAnswerWithAnIsoTimeCountsAsFailed() {
        // A time written in ISO-8601 form with T and Z is not accepted.
        assertFalse(scheduler.parseAndSetWithTimeSyncInfo("{\"nxlogFlag\":true,\"syncedTime\":\"2024-05-01T10:20:30.123Z\"}", 0L));
    }

    @Test
    public void configurationAnswerSetsStorageChunkAndPeriods() {
        // Sets storage capacity 300, chunk count 50, log period 30s and reload period 2h; only the
        // storage limit and the log sender's period are checked.
        String answer = "{\"configServer\":{\"protocol\":\"https\",\"addressList\":[\"config.example/v1\"]},"
                + "\"environment\":{\"storageCapacity\":300,\"chunkCount\":50,\"logPeriod\":\"30s\",\"reloadPeriod\":\"2h\"}}";

        assertTrue(scheduler.parseAndSetWithConfigInfo(answer));

        assertEquals(300, NPALogRepositoryImpl.getInstance().getStorageLimitSize());
        assertEquals(30L, scheduler.getLogSendWorker().getSenderPeriod());
        assertEquals(TimeUnit.SECONDS, scheduler.getLogSendWorker().getSendTimeType());
        // Cancels the work that applying the configuration scheduled, so it does not run on after
        // the test.
        scheduler.cancelAll();
        scheduler.cancelConfiguration();
    }

    @Test
    public void periodTextIsParsedAndOnlyAChangeCounts() {
        // A number followed by a unit letter: 5m sets period 5 in MINUTES, and true reports that
        // the period changed.
        assertTrue(scheduler.setPeriod("5m", NPAScheduler.LOGSENDER));
        assertEquals(5L, scheduler.getLogSendWorker().getSenderPeriod());
        assertEquals(TimeUnit.MINUTES, scheduler.getLogSendWorker().getSendTimeType());
        // While 5 minutes is already set, " 5m " returns false, so no change is reported.
        assertFalse(scheduler.setPeriod(" 5m ", NPAScheduler.LOGSENDER));
        // A bare number is taken as milliseconds.
        assertTrue(scheduler.setPeriod("500", NPAScheduler.LOGSENDER));
        assertEquals(TimeUnit.MILLISECONDS, scheduler.getLogSendWorker().getSendTimeType());
        // An upper-case S unit returns false.
        assertFalse(scheduler.setPeriod("5S", NPAScheduler.LOGSENDER));
        // An empty string changes nothing for the snapshot worker either.
        assertFalse(scheduler.setPeriod("", NPAScheduler.SNAPSHOT));

        // A worker resumes with what is left of its period; a missed period runs at once.
        assertEquals(30_000L, scheduler.calculateSchedulingInitTime(100_000L, 70_000L, 60_000L));
        // Here 200,000 − 70,000 = 130,000 ms have passed, more than the 60,000 ms period, so the
        // wait is 0. In the line above, 60,000 − 30,000 leaves 30,000 ms.
        assertEquals(0L, scheduler.calculateSchedulingInitTime(200_000L, 70_000L, 60_000L));
    }
}
