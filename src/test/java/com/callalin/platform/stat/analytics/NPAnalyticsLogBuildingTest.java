/*
 * Works on NPAnalyticsManager and the singletons behind it directly, without sending anything. The
 * manager's factory methods return logs that carry an error code and a summary type, and createLog
 * or createLogBody fills in header and body from NPALogInfo. The filter test changes the analytics
 * state and the shared NPALogFilterManager. clearFilters resets both after each test, because
 * these singletons outlive a test. The current log key, dev log level and sensor queue are set
 * only in the tests that use them.
 */
package com.callalin.platform.stat.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogVerify;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPAOrientationSensorEventVo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPASensorLog;
import com.callalin.platform.stat.analytics.storage.NPALogModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Building analytics logs: the checks on type and body, the header and body of a finished log, and
 * the header field filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAnalyticsLogBuildingTest {

    private final NPAnalyticsManager manager = NPAnalyticsManager.getInstance();

    @After
    public void clearFilters() {
        // Filter keys are accepted only while analytics is shut down, so the state is set first
        // for the resets below to take effect.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_NPA_SHUT_DOWN);
        NPALogFilterManager.INSTANCE.addFilterKey("adid", NPALogFieldFilterType.NPALogFieldFilterTypeNone);
        NPALogFilterManager.INSTANCE.addFilterKey("devicename", NPALogFieldFilterType.NPALogFieldFilterTypeNone);
        NPALogFilterManager.INSTANCE.addFilterKey("osname", NPALogFieldFilterType.NPALogFieldFilterTypeNone);
    }

    @Test
    public void customLogIsBuiltWithHeaderTypeAndBody() {
        // Fixes the log key, so the built session id is the known value N10005.
        NPALogInfo.getInstance().setCurrentLogKey(5L);
        // The body mixes an integer with a string holding an apostrophe, so parsing of both is
        // checked.
        NPALog log = manager.getCustomLog("game_event", "{\"score\":42,\"name\":\"it's\"}");

        assertEquals(NXToyErrorCode.SUCCESS, log.getToyErrorCode());
        // Accepted logs carry summary type 2 here; the rejected inputs in the next test carry 1.
        assertEquals(2, log.getSummaryType());
        assertTrue(log.createLog(NPALogInfo.getInstance()));

        Map<String, Object> built = log.getLog();
        assertEquals("game_event", built.get("type"));
        assertEquals("N10005", built.get("sessionid"));
        Map<?, ?> body = (Map<?, ?>) built.get("game_event");
        // A JSON integer comes back as a Long.
        assertEquals(42L, body.get("score"));
        assertEquals("it's", body.get("name"));
    }

    @Test
    public void customLogRejectsReservedOrMissingInput() {
        // The lower-case funnel name is refused as a reserved custom type.
        NPALog reserved = manager.getCustomLog("mobile_funnel", "{\"a\":1}");
        assertEquals(1, reserved.getSummaryType());
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE, reserved.getToyErrorCode());

        NPALog noType = manager.getCustomLog("", "{\"a\":1}");
        // An empty type is named null_type and flagged with the key-type error.
        assertEquals("null_type", noType.getTypeName());
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE, noType.getToyErrorCode());

        NPALog noBody = manager.getCustomLog("game_event", null);
        assertEquals(1, noBody.getSummaryType());
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO, noBody.getToyErrorCode());
        // A log holding an input error cannot be built.
        assertFalse(noBody.createLog(NPALogInfo.getInstance()));
    }

    @Test
    public void onlyOnceLogTypeIsPrefixed() {
        NPAOnlyOnceLog log = manager.getOnlyOnceLog("tutorial", "{\"step\":3}");
        assertEquals("OncePerKeyLog_tutorial", log.getTypeName());
        assertEquals(2, log.getSummaryType());
    }

    @Test
    public void devLogFollowsTheSdkLevel() {
        // With the threshold at INFO, DEBUG is refused and ERROR passes.
        NPALogInfo.getInstance().setDevLogLevel(NPAnalytics.DevLogLevel.INFO);

        NPADevLog tooLow = manager.getDevLog(NPAnalytics.DevLogLevel.DEBUG, "detail");
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG, tooLow.getToyErrorCode());

        // The level passes here, but an empty message is still refused.
        NPADevLog empty = manager.getDevLog(NPAnalytics.DevLogLevel.ERROR, "");
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_MESSAGE, empty.getToyErrorCode());

        NPADevLog accepted = manager.getDevLog(NPAnalytics.DevLogLevel.ERROR, "disk full");
        assertEquals(2, accepted.getSummaryType());
        assertTrue(accepted.createLogBody());
        assertEquals("disk full", accepted.getNXLogBody().get("message"));
        // The level is stored in the body as the enum value itself.
        assertEquals(NPAnalytics.DevLogLevel.ERROR, accepted.getNXLogBody().get("level"));

        // OFF refuses every level, FATAL included.
        NPALogInfo.getInstance().setDevLogLevel(NPAnalytics.DevLogLevel.OFF);
        assertEquals(1, manager.getDevLog(NPAnalytics.DevLogLevel.FATAL, "x").getSummaryType());
    }

    @Test
    public void headerFiltersExcludeHashAndMaskFields() {
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_NPA_SHUT_DOWN);
        NPALogFilterManager filters = NPALogFilterManager.INSTANCE;
        assertTrue(filters.addFilterKey("adid", NPALogFieldFilterType.NPALogFieldFilterTypeExclude));
        assertTrue(filters.addFilterKey("devicename", NPALogFieldFilterType.NPALogFieldFilterTypeHashing));
        assertTrue(filters.addFilterKey("osname", NPALogFieldFilterType.NPALogFieldFilterTypeMasking));
        // Fields outside the common header, or on the unfiltered list, take no filter.
        assertFalse(filters.addFilterKey("score", NPALogFieldFilterType.NPALogFieldFilterTypeExclude));
        // sequenceno is on the list of fields that take no filter, so the add is refused.
        assertFalse(filters.addFilterKey("sequenceno", NPALogFieldFilterType.NPALogFieldFilterTypeExclude));

        Map<String, Object> header = new java.util.HashMap<>();
        header.put("adid", "ad-1");
        header.put("devicename", "abc");
        header.put("osname", "Android 15");
        header.put("sequenceno", 7L);
        // Edits the header map in place.
        filters.filterCommonLogHeader(header);

        assertFalse(header.containsKey("adid"));
        // Hashing replaces the value with a 64-character hex digest.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", header.get("devicename"));
        // Masking here keeps the first five of the ten characters and turns the other five into
        // asterisks.
        assertEquals("Andro*****", header.get("osname"));
        // An unfiltered field keeps its value and type.
        assertEquals(7L, header.get("sequenceno"));

        // Once analytics has started the filter set is fixed.
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_GETTING_READY);
        // Once the state leaves shut-down, new filter keys are refused.
        assertFalse(filters.addFilterKey("umk", NPALogFieldFilterType.NPALogFieldFilterTypeExclude));
        assertNull(header.get("umk"));
    }

    @Test
    public void logTooLargeToSendAloneIsRemovedRatherThanKeptForever() {
        Map<String, Object> contents = new java.util.HashMap<>();
        // A single value already as long as BULK_MAX_SIZE, so the log cannot fit in any bulk.
        contents.put("data", "x".repeat(NPALogVerify.BULK_MAX_SIZE));
        NPALogModel model = new NPALogModel(1, "stability", 1, "f1", false, 0, null, contents);

        // logVerify returns the models grouped under named keys. The oversized model is returned
        // under failedLogModels.
        Map<String, List<NPALogModel>> result = NPALogVerify.getInstance().logVerify(Collections.singletonList(model));

        assertEquals(Collections.singletonList(model), result.get("failedLogModels"));
    }

    @Test
    public void sensorLogCarriesEachQueuedEventOnce() {
        NPAOrientationSensorEventVo first = new NPAOrientationSensorEventVo();
        first.setEventTime(1L);
        NPAOrientationSensorEventVo second = new NPAOrientationSensorEventVo();
        second.setEventTime(2L);
        // Events go straight onto the shared orientation queue that createLogBody reads.
        NPASensorInfo.getInstance().getOrientationSensorQueue().addAll(Arrays.asList(first, second));

        NPASensorLog log = new NPASensorLog();
        boolean built = log.createLogBody();
        // Cleared before the assertions, so a failing one leaves no events behind for other tests.
        NPASensorInfo.getInstance().getOrientationSensorQueue().clear();

        assertTrue(built);
        // Each event appears once, as its string form, in queue order.
        assertEquals(Arrays.asList(first.getValueToString(), second.getValueToString()),
                log.getNXLogBody().get("orientationeventarray"));
    }

    @Test
    public void customLogKeepsFractionalNumbers() {
        NPALog log = manager.getCustomLog("game_event", "{\"ratio\":2.5}");
        assertTrue(log.createLog(NPALogInfo.getInstance()));
        // A fractional number stays a Double, unlike the integers, which come back as Long.
        assertEquals(2.5, ((Map<?, ?>) log.getLog().get("game_event")).get("ratio"));
    }
}
