/*
 * Checks the Logger against Robolectric's ShadowLog. With forced logging, every level is written
 * under a tag made of the prefix followed by the caller's tag. Without forced logging, debug and
 * info are dropped and only error is written. Each test sets both static switches and clears the
 * log first, because that state persists across tests.
 */
package com.navercorp.naverid.internal.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The Naver SDK's logger copies: levels, prefix, and what the non-forced logger drops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Test
    public void forcedLoggingWritesEachLevelUnderThePrefixedTag() {
        Logger.setForceLogging(true);
        Logger.setPrefix("Nid|");
        ShadowLog.clear();

        Logger.i("Login", "info");
        // A warning given an exception is logged with the exception's message as its text.
        Logger.w("Login", new Exception("warn"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Nid|Login");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("info", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("warn", logs.get(1).msg);
    }

    @Test
    public void defaultLoggingKeepsOnlyErrors() {
        Logger.setForceLogging(false);
        Logger.setPrefix("Nid|");
        ShadowLog.clear();

        Logger.d("Login", "debug");
        Logger.i("Login", "info");
        // A null exception still writes an error entry, with the fixed text Unknown Exception!.
        Logger.e("Login", (Exception) null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Nid|Login");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Unknown Exception!", logs.get(0).msg);
    }
}
