/*
 * Sets NUIEventKeys up by hand (key table, providers, initialized flag) so NPAccount.trackingEvent
 * can be followed to the analytics log store without a server. The event "StageClear" is mapped to
 * the NXLog key "nx_stage_clear". The test then polls the repository's newest logs for one of that
 * type whose contents include this run's marker. Everything setup changes is undone in @After,
 * because NUIEventKeys, the key loader and the NXLog delegate are process-wide singletons.
 */
package com.callalin.platform.ui.analytics.eventkeys;

import static org.junit.Assert.assertEquals;

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse;
import com.callalin.core_ktx.core.utils.NXPNXLogDelegate;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.stat.NXLogTest;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader;
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders;
import com.callalin.platform.ui.base.NUINXLogDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccount;

/**
 * Events the game tracks through NPAccount reach the marketing tools the service switched on: with
 * NXLog on, an event goes out as an NXLog under that event's NXLog key.
 */
@RunWith(RobolectricTestRunner.class)
public class NUIEventKeysTest {

    /**
     * A nanoTime string makes the stage value unique, so a log stored by another test or an
     * earlier run cannot match.
     */
    private final String run = Long.toString(System.nanoTime());
    private NXPNXLogDelegate savedDelegate;

    /**
     * As after the server's getEventKeys answer (sealed with the common key, which is redacted here,
     * so it never arrives): the key table is loaded, the providers built and the keys initialized.
     */
    @Before
    public void loadEventKeys() throws Exception {
        NXPMarketingToolInfo tools = new NXPMarketingToolInfo(false, true, false, "", new NXPAppSecretInfo(0, 0, 0, 0, 0));
        // The table holds one event: the first name is what the game tracks and the third is the
        // log type the test later looks for.
        NUIEventKeysKeyLoader.INSTANCE.setEventKeys(new NXPGetEventKeysResponse(new NXPGetEventKeysResponse.ResultSet("p1",
                Collections.singletonList(new NXPEventKeysInfo("StageClear", "fa_stage", "nx_stage_clear", "adj_stage")), tools)));
        // The providers are built from the same tool info as the key table and written into the
        // singleton by reflection.
        setField("providers", NUIEventKeysProviders.Companion.getProviders(tools));
        setField("isInitialized", true);
        // The NXLog the SDK starts with (another test may have taken it away).
        savedDelegate = NUINXLogDelegate.Companion.getNxLogDelegate();
        // The saved delegate is restored after the test, whatever it was.
        NUINXLogDelegate.Companion.setNxLogDelegate(NXLog.getInstance());
    }

    @After
    public void unloadEventKeys() throws Exception {
        // Teardown clears the flag, drops the providers and loads a response with a null result
        // set in place of the key table.
        setField("isInitialized", false);
        setField("providers", null);
        NUIEventKeysKeyLoader.INSTANCE.setEventKeys(new NXPGetEventKeysResponse(null));
        NUINXLogDelegate.Companion.setNxLogDelegate(savedDelegate);
    }

    @Test
    public void aTrackedEventIsSentAsAnNxLogUnderItsKey() throws Exception {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("stage", "3-" + run);

        NPAccount.getInstance(RuntimeEnvironment.getApplication()).trackingEvent("StageClear", parameters);

        Map<?, ?>[] body = new Map<?, ?>[1];
        // The lambda cannot assign a local variable, so it stores the found body in a one-element
        // array that await keeps polling.
        NXLogTest.await(() -> (body[0] = storedBody("nx_stage_clear")) != null);
        assertEquals("3-" + run, body[0].get("stage"));
    }

    private Map<?, ?> storedBody(String type) {
        // Up to 200 of the newest logs are scanned. A null result is treated as an empty list.
        List<NPALogModel> logs = NPALogRepositoryImpl.getInstance().getLatestLogInfo(200);
        for (NPALogModel model : logs != null ? logs : Collections.<NPALogModel>emptyList()) {
            Map<String, Object> contents = model.getLogContents();
            // Only a log of the wanted type that carries this run's marker counts, so leftovers in
            // the shared store are skipped.
            if (type.equals(model.getLogType()) && contents != null && contents.toString().contains(run)) {
                // The contents hold the event's parameters under the log-type key.
                return (Map<?, ?>) contents.get(type);
            }
        }
        return null;
    }

    private static void setField(String name, Object value) throws Exception {
        Field field = NUIEventKeys.class.getDeclaredField(name);
        field.setAccessible(true);
        // The fields belong to the NUIEventKeys.INSTANCE object, so that object is the target of
        // set.
        field.set(NUIEventKeys.INSTANCE, value);
    }
}
