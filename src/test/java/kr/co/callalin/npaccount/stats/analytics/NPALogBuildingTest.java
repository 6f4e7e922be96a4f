/*
 * Checks the analytics log builders under Robolectric: the summary mapper, the ndjson converter,
 * time formatting, the custom log built from a map, and the sensor worker. Each test calls a
 * builder directly and inspects the map or string it returns; countOf reads one typename's count
 * out of a summary list. The sensor test swaps in ShadowPromptSensorManager, which fires a reading
 * inside registerListener, and checks the worker still registers on a second run.
 */
package kr.co.callalin.npaccount.stats.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorCollectionWorker;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorInfo;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryModel;
import kr.co.callalin.npaccount.stats.analytics.storage.mapper.NPALogMapper;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;

/** The analytics log pieces the platform tree builds on: the summary log body and the ndjson batch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPALogBuildingTest {

    @Test
    public void summaryCountsEachStateByTypeWithTheTotalLastAndLeavesOutEmptyStates() {
        // Of the six models, three have state 2 and a type (two stability, one funnel), giving
        // requested counts 2 and 1 and a total of 3; the one state-3 model gives sent a total of
        // 1; the null type and state 9 count nowhere.
        List<NPASummaryModel> models = Arrays.asList(
                new NPASummaryModel("stability", 2), new NPASummaryModel("stability", 2),
                new NPASummaryModel("funnel", 2), new NPASummaryModel("funnel", 3),
                new NPASummaryModel(null, 2), new NPASummaryModel("funnel", 9));

        Map<String, Object> summary = NPALogMapper.INSTANCE.convertToSummaryInfo(models);

        List<Map<String, Object>> requested = (List<Map<String, Object>>) summary.get("requested_messages");
        assertEquals(3, requested.size());
        assertEquals(2, countOf(requested, "stability"));
        assertEquals(1, countOf(requested, "funnel"));
        // The total comes last, after the per-type counts.
        assertEquals("total", requested.get(2).get("typename"));
        assertEquals(3, requested.get(2).get("count"));
        List<Map<String, Object>> sent = (List<Map<String, Object>>) summary.get("sent_messages");
        assertEquals(1, countOf(sent, "total"));
        // States with no models get no key at all, not an empty list.
        assertFalse(summary.containsKey("failed_messages"));
        assertFalse(summary.containsKey("deleted_messages"));
    }

    @Test
    public void batchIsOneJsonObjectPerLineAndParsesBackWithWholeNumbersAsLong() {
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("type", "stability");
        first.put("stage", 3);
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("type", "funnel");

        // Key order is kept because the maps are LinkedHashMaps, which the exact string check on
        // the second line relies on.
        String ndjson = NPAConvertUtil.convertJsonToNdjson(Arrays.asList(first, second));

        // The -1 limit keeps trailing empty strings, so a trailing newline would give three parts
        // and fail the length check.
        String[] lines = ndjson.split("\n", -1);
        assertEquals(2, lines.length);
        assertEquals("{\"type\":\"funnel\"}", lines[1]);
        Map<String, Object> parsed = NPAConvertUtil.fromJson(lines[0]);
        // The int 3 written out comes back as the Long 3.
        assertEquals(3L, parsed.get("stage"));
        // A null list gives null rather than an empty string.
        assertNull(NPAConvertUtil.convertJsonToNdjson(null));
    }

    @Test
    public void createDateIsUtcRfc3339() {
        // 1500 ms after the epoch formats as 1.500 seconds past midnight UTC.
        assertEquals("1970-01-01T00:00:01.500Z", NPAConvertUtil.convertToTimeString(1500L));
        // With time sync on and a time of 0, createdate is the epoch and timesync is true.
        Map<String, Object> log = NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(new LinkedHashMap<>(), true, 0L);
        assertEquals("1970-01-01T00:00:00.000Z", log.get("createdate"));
        assertEquals(Boolean.TRUE, log.get("timesync"));
    }

    /** This copy's manager takes the body as a map and builds the platform tree's logs. */
    @Test
    public void customLogFromAMapIsBuiltOrFlaggedWhenTypeIsMissing() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("score", 42);
        // A named custom log gets summary type 2 and, once built, nests the body under its own
        // type name.
        com.callalin.platform.stat.analytics.log.NPALog log = NPAnalyticsManager.getInstance().getCustomLog("game_event", body);
        assertEquals(2, log.getSummaryType());
        assertTrue(log.createLog(com.callalin.platform.stat.analytics.core.NPALogInfo.getInstance()));
        assertEquals("game_event", log.getLog().get("type"));
        assertEquals(body, log.getLog().get("game_event"));

        // An empty type name becomes null_type with summary type 1, marking a log that lacks its
        // type.
        com.callalin.platform.stat.analytics.log.NPALog untyped = NPAnalyticsManager.getInstance().getCustomLog("", body);
        assertEquals("null_type", untyped.getTypeName());
        assertEquals(1, untyped.getSummaryType());
    }

    /** A sensor whose first reading comes in while its listener is still being registered. */
    @Implements(SensorManager.class)
    public static class ShadowPromptSensorManager extends ShadowSensorManager {
        @Implementation
        protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate, Handler handler) {
            // The super call records the listener first, so the reading below arrives after
            // registration but before this call returns.
            boolean registered = super.registerListener(listener, sensor, rate, handler);
            // A reading of zero on x and y and 9.8 on z.
            listener.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {0f, 0f, 9.8f}).build());
            return registered;
        }
    }

    @Test
    // A sandbox of its own (instrumentedPackages), so no earlier test's SensorManager shadow is reused.
    @Config(shadows = ShadowPromptSensorManager.class, instrumentedPackages = "kr.co.callalin.npaccount.stats.analytics.feature.sensorevent")
    public void sensorsThatReportAtOnceAreRegisteredAgainOnTheNextRun() {
        Application application = RuntimeEnvironment.getApplication();
        NPAContextManager.getInstance().setContext(application);
        // Adds the two sensors an orientation reading needs to the manager the worker will get.
        ShadowSensorManager sensors = Shadow.extract(application.getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        NPASensorCollectionWorker worker = new NPASensorCollectionWorker();

        // Two runs on the same NPASensorInfo must both return true, so the early reading in the
        // first run must not stop the second from registering.
        assertTrue(worker.collectOrientationSensor(NPASensorInfo.getInstance()));
        assertTrue(worker.collectOrientationSensor(NPASensorInfo.getInstance()));
    }

    /**
     * Returns the count of the first entry with that typename, or -1 when there is none, a value
     * no assertion expects, so a missing type fails the check.
     */
    private static int countOf(List<Map<String, Object>> list, String typename) {
        for (Map<String, Object> entry : list) {
            if (typename.equals(entry.get("typename"))) {
                return (Integer) entry.get("count");
            }
        }
        return -1;
    }
}
