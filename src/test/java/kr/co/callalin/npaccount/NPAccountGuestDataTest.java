/*
 * Drives the guest backup calls against a FakeToyServer whose handler answers by URL path. A
 * createMGToken request gets the fixed CODE, a migration body containing EXPIRED gets error 2500,
 * any other migration gets user 2002 with token-b, and every other path gets an empty success.
 * Setup signs in guest 1001 through the shared NXToySessionManager singleton, and teardown clears
 * it so the user does not reach other tests. Three calls are queued, and the test waits for all of
 * them before checking both the recorded requests and the results by index. Only then does it run
 * the successful restore.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NPTEncryptedSharedPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * A guest's data backup through NPAccount: getGuestBackupCode creates the code, validateGuestBackupCode
 * checks one, and restoreGuestData makes the guest it belongs to the signed-in user (stored for the
 * next start); a refused restore leaves the current guest signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAccountGuestDataTest {

    /**
     * Serves both as the code the stub issues and as the code the test sends back, so the validate
     * and restore requests can be matched against what createMGToken returned.
     */
    private static final String CODE = "ABCD1234EFGH5678";

    private Application application;
    private FakeToyServer server;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // Starts the SDK on the Robolectric application; because setUp runs before every test
        // method, each test starts from this call.
        NXPApplicationManager.getInstance().onCreate(application);
        // Guest 1001 with token-a is the user who asks for the code, and the refused restore is
        // checked against this id.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1001").setNpToken("token-a").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        // The handler's checks run in order, so the EXPIRED branch must come before the general
        // migration branch, or the refused case would get the success reply.
        server = FakeToyServer.install(call -> {
            if (call.url.endsWith("/sdk/createMGToken.nx")) {
                // The expirationDate here is asserted back below as the same long value.
                return "{\"errorCode\":0,\"result\":{\"mgToken\":\"" + CODE + "\",\"expirationDate\":1798761600000}}";
            }
            if (call.url.endsWith("/sdk/migration.nx") && call.body.contains("EXPIRED")) {
                return "{\"errorCode\":2500,\"errorText\":\"expired code\",\"errorDetail\":\"\"}";
            }
            if (call.url.endsWith("/sdk/migration.nx")) {
                return "{\"errorCode\":0,\"result\":{\"guid\":\"2002\",\"npToken\":\"token-b\",\"npsn\":2002}}";
            }
            // Answers validateMGToken, and any other path, with a success that carries no fields.
            return "{\"errorCode\":0,\"result\":{}}";
        });
    }

    @After
    public void signOut() {
        // Clearing the user keeps the signed-in guest from leaking into the next test through the
        // shared session manager.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void theBackupCodeIsCreatedCheckedAndRestoringItSignsInItsGuest() throws Exception {
        NPAccount account = NPAccount.getInstance(application);
        List<NXToyResult> results = new ArrayList<>();

        // The three calls are issued without waiting, and results are read by index, so the checks
        // assume the listeners fire in call order.
        account.getGuestBackupCode(results::add);
        account.validateGuestBackupCode(CODE, results::add);
        // This code contains EXPIRED, so the stub refuses it with 2500.
        account.restoreGuestData("EXPIRED0EXPIRED0", results::add);
        // Blocks until all three listeners have fired. server.calls then holds createMGToken,
        // validateMGToken and migration at indexes 0, 1 and 2.
        FakeToyServer.await(() -> results.size() == 3);

        NXToyCreateMGTokenResult created = (NXToyCreateMGTokenResult) results.get(0);
        assertEquals(CODE, created.result.mgToken);
        assertEquals(1798761600000L, created.result.expirationDate);
        assertEquals(NXToyRequestTag.CreateMGToken.getValue(), created.requestTag);
        // Index 1 is the second request sent, the validation, whose JSON body must carry the code
        // under mgToken.
        assertTrue(server.calls.get(1).url.endsWith("/sdk/validateMGToken.nx"));
        assertEquals(CODE, new JSONObject(server.calls.get(1).body).getString("mgToken"));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(1).errorCode);
        assertEquals(NXToyRequestTag.ValidateMGToken.getValue(), results.get(1).requestTag);
        // A refused restore keeps the guest who asked.
        assertEquals(2500, results.get(2).errorCode);
        // The session still holds 1001 because the 2500 reply did not replace the user.
        assertEquals("1001", NXToySessionManager.getInstance().getSession().getUserId());

        // This code has no EXPIRED in it, so the stub answers with guid 2002 and token-b.
        account.restoreGuestData(CODE, results::add);
        FakeToyServer.await(() -> results.size() == 4);

        // Index 3 is the fourth request sent, the second migration. It must carry the code and the
        // UUID the common preference controller keeps.
        JSONObject sent = new JSONObject(server.calls.get(3).body);
        assertEquals(CODE, sent.getString("mgToken"));
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), sent.getString("uuid"));
        NXToyMigrationResult restored = (NXToyMigrationResult) results.get(3);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), restored.errorCode);
        assertEquals(NXToyRequestTag.Migration.getValue(), restored.requestTag);
        NXToySession session = NXToySessionManager.getInstance().getSession();
        assertEquals("2002", session.getUserId());
        assertEquals("token-b", session.getNptoken());
        // The login type stays guest even though the migration reply carries no type.
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), session.getType());
        // Decodes the session JSON kept under key toy in the encryptedSessionPref store. If
        // nothing were stored, the empty-object default would leave the ids null and fail the
        // checks below.
        NXToySession stored = NXJsonUtil.fromObject(
                new NPTEncryptedSharedPreferences(application, "encryptedSessionPref").getString("toy", "{}"), NXToySession.class);
        assertEquals("2002", stored.getUserId());
        assertEquals("token-b", stored.getNptoken());
    }
}
