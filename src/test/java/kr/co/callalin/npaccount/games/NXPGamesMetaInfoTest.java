/*
 * A single test covers the signed-out refusal first, then set, get and delete in turn. It waits
 * for each result before making the next call, so the server's calls and the results line up by
 * index. FakeToyServer answers deleteMetaInfo with an empty result and every other call with world
 * w1, character c7 and level "30". The results list is synchronized because listeners may add to
 * it while the test thread polls its size.
 */
package kr.co.callalin.npaccount.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Game meta info through NPAccount: set, get and delete send the signed-in user's guid with the
 * world and character to the server and tell their listeners under their own request tags; a
 * signed-out user is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPGamesMetaInfoTest {

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void metaInfoIsSetReadAndDeletedForTheSignedInUsersCharacter() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        FakeToyServer server = FakeToyServer.install(call -> call.url.endsWith("/deleteMetaInfo")
                ? "{\"errorCode\":0,\"result\":{}}"
                : "{\"errorCode\":0,\"result\":{\"worldId\":\"w1\",\"characterId\":\"c7\",\"meta\":{\"level\":\"30\"}}}");
        List<NXToyResult> results = Collections.synchronizedList(new ArrayList<>());

        // While signed out, the refusal must come back at once under the get tag, and the empty
        // call list shows that nothing was sent.
        NXToySessionManager.getInstance().onUpdateUser(null);
        account.getGameMetaInfo(activity, "w1", "c7", results::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.GetGameMetaInfo.getValue(), results.get(0).requestTag);
        assertTrue(server.calls.isEmpty());
        // Cleared so that set, get and delete fill indexes 0 to 2.
        results.clear();

        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // The meta value is the int 30, but the request body is expected to carry it as the string
        // "30".
        account.setGameMetaInfo(activity, "w1", "c7", Collections.singletonMap("level", 30), results::add);
        FakeToyServer.await(() -> results.size() == 1);
        account.getGameMetaInfo(activity, "w1", "c7", results::add);
        FakeToyServer.await(() -> results.size() == 2);
        account.deleteGameMetaInfo(activity, "w1", "c7", results::add);
        FakeToyServer.await(() -> results.size() == 3);

        // The endpoint and tag arrays follow the same order as the calls: set, get, delete.
        String[] endPoints = {"/toy/sdk/createMetaInfo", "/toy/sdk/getMetaInfo", "/toy/sdk/deleteMetaInfo"};
        int[] tags = {NXToyRequestTag.SetGameMetaInfo.getValue(), NXToyRequestTag.GetGameMetaInfo.getValue(), NXToyRequestTag.DeleteGameMetaInfo.getValue()};
        for (int i = 0; i < 3; i++) {
            FakeToyServer.Call call = server.calls.get(i);
            assertTrue(call.url, call.url.endsWith(endPoints[i]));
            // Every body carries guid 1234, the signed-in user's id, together with the world and
            // character ids.
            assertTrue(call.body, call.body.contains("\"guid\":\"1234\"") && call.body.contains("\"worldId\":\"w1\"") && call.body.contains("\"characterId\":\"c7\""));
            assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(i).errorCode);
            assertEquals(tags[i], results.get(i).requestTag);
        }
        assertTrue(server.calls.get(0).body, server.calls.get(0).body.contains("\"meta\":{\"level\":\"30\"}"));
        // The get result parses the meta map from the server answer, so level reads back as "30".
        assertEquals("30", ((NXPGameMetaInfoResult) results.get(1)).result.meta.get("level"));
    }
}
