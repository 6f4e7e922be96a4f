/*
 * Every call goes through send, which gives NPAccount a listener that records the result and pumps
 * the main looper with await until it arrives. Each call therefore completes before the next
 * starts. stored reads back the repository's latest 200 entries and keeps those of the wanted type
 * whose contents mention this test's run marker. setUp clears the session user, so each test
 * starts signed out. The header test sets a user and a common field, and signOut undoes both
 * afterwards, waiting until the analytics user manager has dropped the user info.
 */
package com.callalin.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.stat.analytics.core.NPAUserManager;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;

/**
 * Analytics through NPAccount, on the NXLog the app starts: each kind of log the game sends is
 * built and stored for upload (an only-once log just once), and the user info and extra common
 * field set through NPAccount go into the header of later logs.
 */
@RunWith(RobolectricTestRunner.class)
public class NXLogTest {

    /** Marks this test's logs apart from those earlier tests left in the store. */
    private final String run = Long.toString(System.nanoTime());
    private NPAccount account;
    /**
     * Set only by the header test, so signOut undoes session state only when that test made it.
     */
    private boolean signedIn;

    @Before
    public void setUp() {
        // Clears a session user left by an earlier test, so the first test's logs carry no user
        // fields in their header.
        NXToySessionManager.getInstance().onUpdateUser(null);
        account = NPAccount.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() throws Exception {
        if (signedIn) {
            // Removes the common field the header test set, so other tests' logs are built without
            // it.
            send(l -> account.removeExtraCommonField("server", l));
            NXToySessionManager.getInstance().onUpdateUser(null);
            // Clearing the session user reaches NPAUserManager only later, so this waits for it
            // before the next test starts.
            await(() -> NPAUserManager.getInstance().getUserInfo() == null);
        }
    }

    @Test
    public void eachKindOfLogIsStoredForUploadWithItsBody() throws Exception {
        // JSON body carrying the run marker, which stored() uses to find each log.
        String body = "{\"run\":\"" + run + "\"}";
        assertSuccess(send(l -> account.sendNXLog("match_end", body, l)));
        assertSuccess(send(l -> account.sendLog("shop_visit", body, l)));
        assertSuccess(send(l -> account.sendFunnel("tutorial", body, l)));
        // The stage log takes no JSON body, so the run marker goes into its comment instead.
        assertSuccess(send(l -> account.sendStageLog(7, "lobby " + run, l)));
        assertSuccess(send(l -> account.sendOnlyOnceLog("first_win_" + run, body, l)));
        // A repeat is answered as sent but not stored again.
        assertSuccess(send(l -> account.sendOnlyOnceLog("first_win_" + run, body, l)));

        assertEquals(run, ((Map<?, ?>) stored("match_end").get(0).get("match_end")).get("run"));
        assertEquals(run, ((Map<?, ?>) stored("shop_visit").get(0).get("shop_visit")).get("run"));
        // Funnel and stage logs are stored under the fixed types Mobile_Funnel and stability.
        // Their names or numbers sit inside the body, and the caller's JSON is nested under
        // funnelinfo.
        Map<?, ?> funnel = (Map<?, ?>) stored("Mobile_Funnel").get(0).get("Mobile_Funnel");
        assertEquals("tutorial", funnel.get("funnelstagename"));
        assertEquals(run, ((Map<?, ?>) funnel.get("funnelinfo")).get("run"));
        Map<?, ?> stage = (Map<?, ?>) stored("stability").get(0).get("stability");
        // Read as a Number, so the check holds whether the stored value is an Integer or a Long.
        assertEquals(7, ((Number) stage.get("stage")).intValue());
        assertEquals("lobby " + run, stage.get("comment"));
        // The only-once key becomes part of the stored type. A count of exactly one shows the
        // repeated call stored nothing.
        assertEquals(1, stored("OncePerKeyLog_first_win_" + run).size());
    }

    @Test
    public void userInfoAndExtraCommonFieldGoIntoTheHeaderOfLaterLogs() throws Exception {
        signedIn = true;
        // User id 4242 later appears in the log header both as npsn and as guid.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4242").setNpToken("np-token").setLoginType(1).build());
        account.setNexonAnalyticsUserInfo("acct-" + run, "session-" + run);
        // After a valid value is set, an empty one is rejected with an error code. The earlier
        // value stays, as the server field of the later log shows.
        assertSuccess(send(l -> account.setExtraCommonField("server", "s-" + run, l)));
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO.getCode(),
                send(l -> account.setExtraCommonField("server", "", l)).errorCode);

        assertSuccess(send(l -> account.sendNXLog("match_end", "{\"run\":\"" + run + "\"}", l)));

        Map<String, Object> log = stored("match_end").get(0);
        // Compared through String.valueOf, so the check holds whether npsn is stored as text or as
        // a number.
        assertEquals("4242", String.valueOf(log.get("npsn")));
        assertEquals("4242", log.get("guid"));
        assertEquals("acct-" + run, log.get("accountno"));
        assertEquals("session-" + run, log.get("sessionid"));
        assertEquals("s-" + run, log.get("server"));
    }

    private static NPAnalyticsResult send(Consumer<NPAnalyticsListener> call) throws InterruptedException {
        NPAnalyticsResult[] result = new NPAnalyticsResult[1];
        call.accept(r -> result[0] = r);
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Runs the main looper until the condition holds. Analytics works through one thread that an
     * earlier test on this JVM may have left waiting up to 15 s for a device answer (the app set
     * id), so this waits longer than FakeToyServer.await.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows 60 s. The condition is tested first, so a result that is already there returns
        // without idling the looper.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs tasks posted to the main looper, where the listeners are called. The sleep
            // leaves time for the background thread.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void assertSuccess(NPAnalyticsResult result) {
        assertTrue("error " + result.errorCode + " " + result.errorText, result.result.success);
    }

    /** The stored logs of a type that belong to this test, newest first, as they will be uploaded. */
    private List<Map<String, Object>> stored(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (NPALogModel model : NPALogRepositoryImpl.getInstance().getLatestLogInfo(200)) {
            Map<String, Object> contents = model.getLogContents();
            if (type.equals(model.getLogType()) && contents != null && contents.toString().contains(run)) {
                found.add(contents);
            }
        }
        // Passing null when nothing was found makes the assertion fail with the type as its
        // message.
        assertNotNull(type, found.isEmpty() ? null : found);
        return found;
    }
}
