/*
 * Runs NPADatabase on Robolectric's SQLite, nulling its INSTANCE before each test so getInstance
 * opens it for that test's application. Logs are written with insertLog and read with getLogInfo
 * per key and getLatestLogInfo across keys. They are removed with deleteLog, and the key queries
 * report which keys still hold logs. Summary counts are written with insertBulkSummaryInfo, and
 * popSummaryInfo returns them and leaves nothing behind.
 */
package com.callalin.platform.stat.analytics.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The analytics log store: logs are kept per session key with that key's clock offset, read back
 * oldest first, deleted by id, and counted into summaries that are handed out once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPADatabaseTest {

    private NPADatabase database;

    @Before
    public void openFreshDatabase() throws Exception {
        Field instance = NPADatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        database = NPADatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logsAreStoredPerKeyAndReadBackWithTheKeysOffset() throws Exception {
        // The arguments run: file name, key, time, type, a flag, clock offset, time-sync flag,
        // country. The quote in the type must come back unchanged.
        assertTrue(database.insertLog("file_1_nxlog", 1L, 1000L, "game's_event", false, -200L, true, "KR"));
        assertTrue(database.insertLog("file_2_nxlog", 1L, 2000L, "stability", true, 999L, false, "JP"));
        assertTrue(database.insertLog("file_3_nxlog", 2L, 3000L, "stability", true, 50L, false, "US"));

        assertEquals(3, database.getLogCount());
        assertEquals(1L, database.getOldestLogKey());
        assertEquals(2L, database.getLatestLogKey());
        // Asked for a key other than 1 that still has logs, the database answers 2.
        assertEquals(2L, database.getExistLogKeyExceptFor(1L));

        List<NPALogModel> firstKey = database.getLogInfo(1L, 10);
        assertEquals(2, firstKey.size());
        NPALogModel first = firstKey.get(0);
        assertEquals("file_1_nxlog", first.getLogFileName());
        assertEquals("game's_event", first.getLogType());
        // The offset and country stored with the first log of the key apply to all its logs.
        assertEquals(800L, first.getCurrentTime());
        // With key 1's offset of −200 ms, 1000 becomes 800 and 2000 becomes 1800. The second log's
        // own 999 and "JP" are not used.
        assertEquals(1800L, firstKey.get(1).getCurrentTime());
        assertEquals("KR", firstKey.get(1).getCountryName());
        assertTrue(first.isTimeSync());

        // getLatestLogInfo ignores keys: with a limit of 1 it returns the newest row, which
        // belongs to key 2.
        assertEquals("file_3_nxlog", database.getLatestLogInfo(1).get(0).getLogFileName());

        // deleteLog returns how many rows it removed.
        assertEquals(2, database.deleteLog(Arrays.asList(first.getLogId(), firstKey.get(1).getLogId())));
        // Once a key has no logs left, getLogInfo gives null, not an empty list.
        assertNull(database.getLogInfo(1L, 10));
        assertEquals(1, database.getLogCount());
    }

    @Test
    public void summaryCountsAreHandedOutOnce() throws Exception {
        List<NPALogModel> logs = Arrays.asList(
                new NPALogModel(1, "stability", 1, "f1", false, 0, null, null),
                new NPALogModel(2, "stability", 1, "f2", false, 0, null, null),
                new NPALogModel(3, "o'neil", 1, "f3", false, 0, null, null));
        // The second argument keeps the two calls apart. sent_messages ends with one stability
        // entry of count 1, matching the one-log second call, while the quoted "o'neil" type is
        // counted once in requested_messages.
        database.insertBulkSummaryInfo(logs, 2);
        database.insertBulkSummaryInfo(logs.subList(0, 1), 3);

        Map<String, Object> summary = database.popSummaryInfo();
        List<?> requested = (List<?>) summary.get("requested_messages");
        assertEquals(3, requested.size());
        assertEquals(3, ((Map<?, ?>) requested.get(2)).get("count"));
        assertTrue(requested.contains(Map.of("typename", "o'neil", "count", 1)));
        List<?> sent = (List<?>) summary.get("sent_messages");
        assertEquals(Map.of("typename", "stability", "count", 1), sent.get(0));

        // A second pop returns an empty map, so each count is handed out once.
        assertTrue(database.popSummaryInfo().isEmpty());
    }

    @Test
    public void unknownCountryIsStoredAsNull() throws Exception {
        // A null country is accepted and read back as null.
        assertTrue(database.insertLog("file_1_nxlog", 1L, 1000L, "stability", true, 0L, false, null));

        assertNull(database.getLogInfo(1L, 10).get(0).getCountryName());
    }
}
