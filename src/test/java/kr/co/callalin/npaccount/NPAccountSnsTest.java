/*
 * Setup signs in e-mail user 1234, starts the SDK and the provider manager on a live Activity, and
 * starts Kakao. It then idles the main looper so posted work runs before the test. The stub server
 * keeps a map of member key to member id: linkMemIDtoNPSN adds an entry, unlinkMemIDtoNPSN
 * succeeds only when it removes one, and any other path is refused with INVALID_NPSN. The test
 * connects Kakao, reads status, tokens and friends, then disconnects, checking the map and the
 * session's Kakao flag after each change. The call helper turns each listener-based call into a
 * blocking one.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToySnsResult;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SNS calls of NPAccount for a signed-in e-mail user with Kakao linked through snsConnect:
 * snsDisconnect unlinks on the server the member key that was linked and signs out of Kakao;
 * connection status and token list cover the SNS providers of the build; friends come from the
 * sign-in provider. The server keeps the links it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAccountSnsTest {

    /**
     * The Kakao login type value, used as the provider for connect and disconnect and as the key
     * of the session's SNS flag.
     */
    private static final int KAKAO = NXToyLoginType.LoginTypeKakao.getValue();

    private Activity activity;
    private NPAccount account;
    /** The server's links of this user: member key to member id. */
    private final Map<String, String> links = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        FakeToyServer.install(call -> {
            try {
                // Every request body is parsed as JSON. A body that is not valid JSON fails the
                // test through the AssertionError below.
                JSONObject body = new JSONObject(call.body);
                if (call.url.endsWith("/sdk/linkMemIDtoNPSN.nx")) {
                    links.put(body.getString("memberKey"), body.getString("memID"));
                } else if (!call.url.endsWith("/sdk/unlinkMemIDtoNPSN.nx") || links.remove(body.getString("memberKey")) == null) {
                    return "{\"errorCode\":" + NXToyErrorCode.INVALID_NPSN.getCode() + ",\"errorText\":\"refused\",\"errorDetail\":\"\"}";
                }
                return "{\"errorCode\":0,\"errorText\":\"\",\"errorDetail\":\"\"}";
            } catch (Exception e) {
                // Rethrowing as an AssertionError makes a malformed request fail the test rather
                // than produce a reply.
                throw new AssertionError(e);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        account = NPAccount.getInstance(activity);
        NXPKakaoSocialManager.getInstance().startKakao(activity);
        // Runs anything the starts above posted to the main looper before the test's first call.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Turns the Kakao flag off even if the test failed before disconnecting, so the next setup
        // starts with it off.
        NXToySessionManager.getInstance().setSnsEnable(KAKAO, false);
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void snsStatusTokensFriendsAndDisconnect() throws Exception {
        // Connecting must send a link of the Kakao player's member key to its player id, which the
        // stub stores.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), call(l -> account.snsConnect(activity, KAKAO, l)).errorCode);
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        // The map must hold exactly that one pair.
        assertEquals(Collections.singletonMap(player.getMemberKey(), player.getPlayerId()), links);
        assertTrue(NXToySessionManager.getInstance().getSnsEnable(KAKAO));

        // no SNS sharing SDK (Facebook, Twitter) is in this build: nothing to list
        NXToySnsResult status = (NXToySnsResult) call(l -> account.getSnsConnectionStatus(activity, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), status.errorCode);
        assertEquals(NXToyRequestTag.GetSnsConnectionStatus.getValue(), status.requestTag);
        assertTrue(status.result.isEmpty());
        NXToySnsResult tokens = (NXToySnsResult) call(l -> account.getSnsTokenList(activity, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), tokens.errorCode);
        assertEquals(NXToyRequestTag.GetTokenList.getValue(), tokens.requestTag);
        assertTrue(tokens.result.isEmpty());

        // e-mail accounts have no friends list
        NXToySnsResult friends = (NXToySnsResult) call(l -> account.getFriends(1, null, l));
        assertEquals(90200, friends.errorCode);
        assertEquals(NXToyRequestTag.GetFriends.getValue(), friends.requestTag);
        assertEquals(Collections.emptyList(), friends.result.get("friends"));
        assertEquals(false, friends.result.get("hasNext"));

        // The unlink finds the pair the connect stored, so the stub removes it and succeeds.
        // Without that pair, the reply would have been INVALID_NPSN.
        NXToyResult disconnected = call(l -> account.snsDisconnect(activity, KAKAO, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), disconnected.errorCode);
        assertEquals(NXToyRequestTag.SNSDisconnect.getValue(), disconnected.requestTag);
        assertTrue(links.isEmpty());
        assertFalse(NXToySessionManager.getInstance().getSnsEnable(KAKAO));
        // KGSession must report signed out, showing the disconnect also ended the Kakao session.
        assertFalse(KGSession.isLoggedIn());
    }

    /**
     * Runs one listener-based call and waits for its result. If the wait ends with nothing
     * received, assertNotNull fails here instead of a later null dereference.
     */
    private static NXToyResult call(Consumer<NPListener> call) throws InterruptedException {
        NXToyResult[] received = new NXToyResult[1];
        call.accept(result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);
        assertNotNull(received[0]);
        return received[0];
    }
}
