/*
 * Checks the event key loader and the marketing-tool switches with plain JUnit. load fills the
 * shared NXPEventKeysKeyLoader with a two-event table and a given app secret, so each test sees
 * whatever the last load set. The last two tests reach private fields by reflection, one to read
 * the lifecycle observer list and one to reset the loader's singleton.
 */
package kr.co.callalin.npaccount.eventkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.eventkeys.core.NXPEventKeysKeyLoader;
import kr.co.callalin.npaccount.eventkeys.providers.NXPEventKeysAdjust;
import kr.co.callalin.npaccount.eventkeys.providers.NXPEventKeysFirebaseAnalytics;
import kr.co.callalin.npaccount.eventkeys.providers.NXPEventKeysProviders;
import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysInfoResult;

/** The analytics vendors (NXLog, Firebase, Adjust) the marketing tools switch on, and the event key table they use. */
public class NXPEventKeysTest {

    /**
     * Builds a login and a purchase event, each with a Firebase, NXLog and Adjust key, turns all
     * three tools on with the Adjust token "token", and loads it into the shared instance,
     * replacing any earlier table.
     */
    private static NXPEventKeysKeyLoader load(NXPAppSecretInfo secret) {
        NXPEventKeysInfoResult result = new NXPEventKeysInfoResult();
        result.result.eventKeys = new ArrayList<>(Arrays.asList(
                new NXPEventKeysInfo("login", "fa_login", "nx_login", "adj_login"),
                new NXPEventKeysInfo("purchase", "fa_buy", "nx_buy", "adj_buy")));
        result.result.marketingTool = new NXPMarketingToolInfo(true, true, true, "token", secret);
        NXPEventKeysKeyLoader loader = NXPEventKeysKeyLoader.getInstance();
        loader.setEventKeys(result);
        return loader;
    }

    @Test
    public void eachVendorGetsItsOwnKeyOfTheEventWithThatTitle() {
        NXPEventKeysKeyLoader loader = load(new NXPAppSecretInfo(1, 2, 3, 4, 5));

        // Lookups go by title, then vendor column: purchase under the NXLog key gives nx_buy; an
        // unknown title or vendor gives null.
        assertEquals("nx_buy", loader.getEventKey("purchase", NXPEventKeysInfo.NXLogKey));
        assertEquals("fa_buy", loader.getEventKey("purchase", NXPEventKeysInfo.FirebaseAnalyticsKey));
        assertEquals("adj_login", loader.getEventKey("login", NXPEventKeysInfo.AdjustKey));
        assertNull(loader.getEventKey("logout", NXPEventKeysInfo.AdjustKey));
        assertNull(loader.getEventKey("login", "unknownVendor"));
        assertEquals("token", loader.getAdjustAppToken());
    }

    @Test
    public void theAppSecretCountsOnlyWhenAllFiveValuesArePositive() {
        NXPEventKeysKeyLoader loader = load(new NXPAppSecretInfo(9, 1, 2, 3, 4));
        // With all five values above zero the secret counts and each getter returns its own value,
        // such as 9 for the secret id and 4 for info4.
        assertTrue(loader.isAppSecretAvailable());
        assertEquals(9, loader.getSecretId());
        assertEquals(4, loader.getInfo4());

        loader = load(new NXPAppSecretInfo(9, 1, 2, 0, 4));
        // A single zero, here the fourth value, makes the secret unavailable, and then even the
        // positive values read back as 0.
        assertFalse(loader.isAppSecretAvailable());
        assertEquals(0, loader.getSecretId());
        assertEquals(0, loader.getInfo1());
    }

    @Test
    public void onlyTheSwitchedOnToolsGetEventsInTheirFixedOrder() {
        NXPMarketingToolInfo tools = new NXPMarketingToolInfo(true, false, true, "token",
                new NXPAppSecretInfo(1, 2, 3, 4, 5));

        // With the second switch off, only Firebase and Adjust are returned, in that order.
        assertEquals(Arrays.asList(NXPEventKeysFirebaseAnalytics.getInstance(), NXPEventKeysAdjust.getInstance()),
                NXPEventKeysProviders.getProviders(tools));
    }

    @Test
    public void adjustSessionTrackingOutlivesADestroyedActivity() throws Exception {
        NXPEventKeysAdjust.getInstance().registerSessionTracking();
        // The observer list is private, so it is read by reflection; the tracking callback is
        // taken as the last entry, which relies on registerSessionTracking appending it.
        Field field = NXPActivityLifecycleCallbackManager.class.getDeclaredField("activityLifecycleObserverList");
        field.setAccessible(true);
        List<?> observers = (List<?>) field.get(NXPActivityLifecycleCallbackManager.getInstance());
        Application.ActivityLifecycleCallbacks tracking = (Application.ActivityLifecycleCallbacks) observers.get(observers.size() - 1);

        // Destroying an activity must leave the callback registered.
        tracking.onActivityDestroyed(null);

        assertTrue(observers.contains(tracking));
    }

    @Test
    public void adjustStartedBeforeTheKeyTableLoadsFindsNoToken() throws Exception {
        // Nulling the static instance means the next getInstance returns a loader that has had no
        // table set.
        Field instance = NXPEventKeysKeyLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Starting Adjust with a null argument before any load must not throw, and the token stays
        // null.
        NXPEventKeysAdjust.getInstance().initializeEventKeys(null);

        assertNull(NXPEventKeysKeyLoader.getInstance().getAdjustAppToken());
    }
}
