/*
 * Runs checkMaintenance and enterToy through NPAccount against FakeToyServer. A signed-out user or
 * an empty game server code is refused before any request. Otherwise the code is stored in Games
 * and sent in the x-game-server-code header, and the reply here ends in PARSE_ERR5. Each test
 * starts and ends signed out, and the game server code the test found is put back after it.
 */
package kr.co.callalin.npaccount.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;

/**
 * The maintenance check through NPAccount: refused for a signed-out user or without a game server
 * code; otherwise the server code is kept for later requests and sent with the check, whose answer
 * (sealed with the common key, redacted here) ends in the decrypt error.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPServiceMaintenanceTest {

    private NPAccount account;
    /**
     * checkMaintenance writes the game server code into the shared Games instance, so the code
     * found before the test is restored afterwards.
     */
    private String savedServerCode;

    @Before
    public void setUp() {
        // Every test starts signed out, whatever an earlier test left behind.
        NXToySessionManager.getInstance().onUpdateUser(null);
        savedServerCode = Games.getInstance().getGameServerCode();
        account = NPAccount.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
        Games.getInstance().setGameServerCode(savedServerCode);
    }

    private static void signIn() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4242").setNpToken("np-token").setLoginType(1).build());
    }

    @Test
    public void aSignedOutUserOrAMissingServerCodeIsRefusedAtOnce() {
        NXPCheckMaintenanceResult[] results = new NXPCheckMaintenanceResult[2];
        // The first call is made while signed out; the second is made after signing in, but with
        // an empty server code.
        account.checkMaintenance("gs-07", r -> results[0] = r);
        signIn();
        account.checkMaintenance("", r -> results[1] = r);

        // Neither call is awaited; both refusals are delivered before the calls return.
        assertNotNull(results[0]);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), results[0].errorCode);
        // A refusal carries a non-empty error text, not only a code.
        assertFalse(results[0].errorText.isEmpty());
        assertNotNull(results[1]);
        assertEquals(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(), results[1].errorCode);
        assertFalse(results[1].errorText.isEmpty());
    }

    @Test
    public void theCheckCarriesTheServerCodeAndKeepsIt() throws Exception {
        // The check goes through the maintenance cache's own postman, which the server is installed under too.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0}");
        signIn();
        NXPCheckMaintenanceResult[] result = new NXPCheckMaintenanceResult[1];

        account.checkMaintenance("gs-07", r -> result[0] = r);
        FakeToyServer.await(() -> result[0] != null);

        // Exactly one call reached the server, so the check was sent once.
        assertEquals(1, server.calls.size());
        FakeToyServer.Call call = server.calls.get(0);
        assertEquals(true, call.url.endsWith("/sdk/checkMaintenance.nx"));
        assertEquals("gs-07", call.request.getMessageHeader().get("x-game-server-code"));
        // The plain JSON reply cannot be decrypted, so the result is PARSE_ERR5 rather than the
        // server's 0.
        assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), result[0].errorCode);
        // The server code is kept even though the check itself failed.
        assertEquals("gs-07", Games.getInstance().getGameServerCode());
    }

    @Test
    public void anEnterToyErrorWithoutAResultSetStillReachesTheCallback() throws Exception {
        // The reply has a null result, which is the case whose callback this test expects.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":9999,\"errorText\":\"busy\",\"result\":null}");
        server.readsCommonReplies = true;
        NXToyResult[] started = new NXToyResult[1];

        account.enterToy(Robolectric.buildActivity(Activity.class).setup().get(), r -> started[0] = r);
        FakeToyServer.await(() -> started[0] != null);

        // The server's errorCode reaches the callback unchanged.
        assertEquals(9999, started[0].errorCode);
    }
}
