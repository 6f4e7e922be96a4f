/*
 * Reaches into NXPLivestream's static fields by reflection. It first checks that useIM is false.
 * It then takes eventListener, the listener the library would call, and calls it directly to fake
 * incoming messages. Registrations are keyed by NX1 and NX2 and live in static state, so
 * unregister clears both after the test. Delivery happens asynchronously, so the test awaits and
 * sorts before comparing.
 */
package kr.co.callalin.npaccount.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.platform.inface.livestream.listener.NXPEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;

/**
 * Livestream through NPAccount: each registered event listener gets the events the livestream
 * library reports, on the main thread, until it is registered as null; while the service does not
 * use livestream, subscribe, unsubscribe and notify calls stay away from the (absent) native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPLivestreamTest {

    /**
     * getInstance is given the Application, since no activity is built in this test.
     */
    private final NPAccount account = NPAccount.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void unregister() {
        account.registerLivestreamEvent("NX1", null);
        account.registerLivestreamEvent("NX2", null);
    }

    @Test
    public void registeredListenersGetLivestreamEventsUntilRemoved() throws Exception {
        Field useIM = NXPLivestream.class.getDeclaredField("useIM");
        useIM.setAccessible(true);
        // This is a precondition: the calls below rely on livestream being off.
        assertFalse((Boolean) useIM.get(null));
        // Without livestream in use none of these reach NXPLivestreamAndroid, whose native library
        // is not on this device.
        account.subscribeLivestream("stream", "{\"gameId\":\"g\"}");
        account.unsubscribeLivestream("stream", "{}");
        account.notifyConnectGameLivestream("NX1", "ch-1");

        List<String> got = new ArrayList<>();
        // Each listener records its key number, the event name and the body, so the two deliveries
        // can be told apart.
        account.registerLivestreamEvent("NX1", r -> got.add("1:" + r.getResult().getEventName() + ":" + r.getResult().getBody()));
        account.registerLivestreamEvent("NX2", r -> got.add("2:" + r.getResult().getEventName() + ":" + r.getResult().getBody()));
        Field field = NXPLivestream.class.getDeclaredField("eventListener");
        field.setAccessible(true);
        NXPEventListener library = (NXPEventListener) field.get(null);

        library.onMessage("live::start", "{\"id\":5}");
        FakeToyServer.await(() -> got.size() == 2);
        // Sorting removes dependence on which listener ran first; "1:" sorts before "2:".
        got.sort(null);
        assertEquals(List.of("1:live::start:{\"id\":5}", "2:live::start:{\"id\":5}"), got);

        // Registering null removes NX2, so only NX1 gets live::end.
        account.registerLivestreamEvent("NX2", null);
        got.clear();
        library.onMessage("live::end", "{}");
        FakeToyServer.await(() -> got.size() == 1);
        assertEquals(List.of("1:live::end:{}"), got);
    }
}
