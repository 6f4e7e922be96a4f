/*
 * Drives NPAccount's Kakao calls on a Robolectric activity against an in-memory server whose
 * answers come from answer(). setUp signs in user 1234, installs the fake server before the
 * activity and Kakao start, then starts Kakao. Each test connects first, pressing the popup with
 * confirm(), and then waits for callbacks by polling one-element arrays that the callbacks fill.
 * The links map is shared between answer() and the assertions: link requests add to it, unlink
 * requests remove from it, and validation reads it. The confirmed field lets each confirm() wait
 * for a dialog it has not yet pressed.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

/**
 * Kakao social through NPAccount (NXPKakaoSocialManager over NXPKakao) for a signed-in user in
 * Korea: connecting links the Kakao player to the account on the server, status and user info then
 * read it back, and disconnecting unlinks it and signs out of Kakao; the KakaoTalk features
 * (friends, invitations, guild chat agreement, chatting tab) end as the SDK maps "not a KakaoTalk
 * user" (7202); the engine's guild chat template message (NPAccountJNISupport) sends its args as
 * written. The server keeps the links it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "ko-rKR")
public class NXPKakaoSocialManagerTest {

    /**
     * The code answer() returns when a validation or an unlink finds no matching link. It is read
     * from the enum so the fake sends the same int the SDK compares against.
     */
    private static final int INVALID_NPSN = NXToyErrorCode.INVALID_NPSN.getCode();

    private Activity activity;
    private NPAccount account;
    private FakeToyServer server;
    /** The server's links of this user: Kakao member key to player id. */
    private final Map<String, String> links = new HashMap<>();
    /**
     * The last dialog confirm() pressed. The next confirm() waits for a different dialog, so an
     * alert that is still on screen is never pressed twice. JUnit 4 makes a new instance per test,
     * so this starts as null in every test.
     */
    private Dialog confirmed;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A fixed device id is stored before the application manager's onCreate, so the value is
        // already present when that runs.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // The signed-in user's id "1234" is what the connect result reports as npsn 1234L and the
        // user info reports as guid "1234". This session is a singleton, and tearDown clears it.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // Installed before the activity and Kakao are started, so every request they make goes
        // through answer().
        server = FakeToyServer.install(this::answer);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        account = NPAccount.getInstance(activity);
        NXPKakaoSocialManager.getInstance().startKakao(activity);
        // Runs any work the Kakao start posted to the main looper before a test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The session manager outlives the test instance, so the user is cleared here; otherwise
        // it would still be set when the next setUp runs.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Routes each call by its URL suffix and parses the body as JSON first, so every request
     * reaching it must carry a JSON body. Link, validate-link, found-unlink and
     * validateLinkMemIDtoNPSN requests get the success body; the other routes get an error body.
     */
    private String answer(FakeToyServer.Call call) {
        try {
            JSONObject body = new JSONObject(call.body);
            if (call.url.endsWith("/sdk/linkMemIDtoNPSN.nx")) {
                // put overwrites the player id for a member key already present, so connecting
                // twice still leaves one entry per member key.
                links.put(body.getString("memberKey"), body.getString("memID"));
            } else if (call.url.endsWith("/sdk/validateNPSNtoLinkMemID.nx")) {
                // Succeeds only while some link holds this memID, so validation fails once a
                // disconnect has emptied the map.
                if (!links.containsValue(body.getString("memID"))) return error(INVALID_NPSN);
            } else if (call.url.endsWith("/sdk/unlinkMemIDtoNPSN.nx")) {
                // Unlinking a member key that was never linked returns INVALID_NPSN instead of
                // success.
                if (links.remove(body.getString("memberKey")) == null) return error(INVALID_NPSN);
            } else if (call.url.endsWith("/sdk/createKakaoGuildChat.nx")) {
                // no player here has agreed to guild chats (that is done in KakaoTalk)
                return error(NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode());
            } else if (!call.url.endsWith("/sdk/validateLinkMemIDtoNPSN.nx")) {
                // Any endpoint not routed above receives UNSUPPORTED rather than a success body.
                return error(NXToyErrorCode.UNSUPPORTED.getCode());
            }
            return "{\"errorCode\":0,\"errorText\":\"\",\"errorDetail\":\"\"}";
        } catch (Exception e) {
            // A body that is not JSON, or lacks a field read above, becomes an AssertionError and
            // fails the test.
            throw new AssertionError(e);
        }
    }

    private static String error(int code) {
        // Keeps the same three fields as the success body. The text is always "refused", so tests
        // that check errorText compare it with resource strings and not with this text.
        return "{\"errorCode\":" + code + ",\"errorText\":\"refused\",\"errorDetail\":\"\"}";
    }

    @Test
    public void connectingLinksTheKakaoPlayerAndDisconnectingUnlinksIt() throws Exception {
        // A one-element array lets the lambda store the result; FakeToyServer.await polls until
        // the slot is non-null.
        NXPKakaoConnectionResult[] connected = new NXPKakaoConnectionResult[1];
        account.connectKakao(activity, null, null, null, null, result -> connected[0] = result);
        confirm();   // the connect popup
        FakeToyServer.await(() -> connected[0] != null);

        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), connected[0].errorCode);
        assertEquals(1234L, connected[0].result.npsn);
        assertEquals(player.getPlayerId(), connected[0].result.playerId);
        assertEquals(player.getMemberKey(), connected[0].result.memberKey);
        assertEquals(KGSession.getAccessToken(), connected[0].result.accessToken);
        // Exactly one link, keyed by the player's member key and holding the player id. This shows
        // the link request sent the same memberKey and memID that the Kakao SDK reports.
        assertEquals(Collections.singletonMap(player.getMemberKey(), player.getPlayerId()), links);

        assertTrue(status().result.isConnected);
        NXPKakaoUserInfoResult[] info = new NXPKakaoUserInfoResult[1];
        account.getKakaoUserInfo(activity, result -> info[0] = result);
        FakeToyServer.await(() -> info[0] != null);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), info[0].errorCode);
        assertEquals("1234", info[0].result.guid);
        assertEquals(player.getPlayerId(), info[0].result.playerId);
        assertEquals(player.getMemberKey(), info[0].result.memberKey);

        NXToyResult[] disconnected = new NXToyResult[1];
        account.disconnectKakao(activity, result -> disconnected[0] = result);
        confirm();   // the disconnect popup
        FakeToyServer.await(() -> disconnected[0] != null);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), disconnected[0].errorCode);
        // disconnectKakao returns a plain NXToyResult, so the request tag is what ties this result
        // to the disconnect call.
        assertEquals(NXToyRequestTag.DisconnectKakao.getValue(), disconnected[0].requestTag);
        assertTrue(links.isEmpty());
        // The disconnect also signs out of the Kakao session, not only the server link.
        assertFalse(KGSession.isLoggedIn());
        // status() still requires SUCCESS here, so "not connected" comes back as a successful
        // result with isConnected false, not as an error code.
        assertFalse(status().result.isConnected);
    }

    @Test
    public void kakaoTalkFeaturesEndAsNotAKakaoTalkUser() throws Exception {
        NXPKakaoConnectionResult[] connected = new NXPKakaoConnectionResult[1];
        account.connectKakao(activity, null, null, null, null, result -> connected[0] = result);
        confirm();
        FakeToyServer.await(() -> connected[0] != null);
        // The member key of the connected player is kept for the invitation below, which is sent
        // with it.
        String memberKey = connected[0].result.memberKey;
        NXToyLocaleManager texts = NXToyLocaleManager.getInstance(activity);

        NXPKakaoFriendsResult[] friends = new NXPKakaoFriendsResult[1];
        account.getKakaoFriends(result -> friends[0] = result);
        FakeToyServer.await(() -> friends[0] != null);
        assertEquals(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), friends[0].errorCode);
        assertEquals(texts.getString(R.string.npres_kakao_not_kakaotalk_user_error), friends[0].errorText);
        assertEquals(NXToyRequestTag.GetKakaoFriends.getValue(), friends[0].requestTag);

        // no invitable friend could be loaded, so none can be invited: an alert, then the result
        NXToyResult[] invited = new NXToyResult[1];
        account.sendKakaoInviteMessage(activity, memberKey, "1001", Collections.singletonMap("stadium", "Seoul"), result -> invited[0] = result);
        confirm();
        FakeToyServer.await(() -> invited[0] != null);
        // The code names the missing invitable friend, while the text is the general send-failed
        // string.
        assertEquals(NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode(), invited[0].errorCode);
        assertEquals(texts.getString(R.string.npres_kakao_send_invite_message_failed), invited[0].errorText);
        assertEquals(NXToyRequestTag.SendKakaoInviteMessage.getValue(), invited[0].requestTag);

        // the server asks for the guild chat agreement, which KakaoTalk would show
        NXPCreateKakaoGuildChatResult[] created = new NXPCreateKakaoGuildChatResult[1];
        account.createKakaoGuildChat(activity, "char-77", "Red Lions", "Striker", "world-1", null, "Sunday league", null, result -> created[0] = result);
        confirm();   // the nickname agreement
        FakeToyServer.await(() -> created[0] != null);
        // The server's no-permission answer reaches the caller as an agreement-canceled result
        // once the nickname alert has been confirmed.
        assertEquals(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), created[0].errorCode);
        assertEquals(texts.getString(R.string.npres_kakao_guildchat_agreement_canceled), created[0].errorText);
        // The last recorded call is the guild chat request. Only the guild name, server id and the
        // connected player's id are checked; the other arguments are not.
        JSONObject sent = new JSONObject(server.calls.get(server.calls.size() - 1).body);
        assertEquals("Red Lions", sent.getString("guildName"));
        assertEquals("world-1", sent.getString("serverId"));
        assertEquals(connected[0].result.playerId, sent.getString("playerId"));

        NXToyResult[] tab = new NXToyResult[1];
        account.openKakaoTalkChattingTab(activity, result -> tab[0] = result);
        FakeToyServer.await(() -> tab[0] != null);
        // The chatting tab fails with its own code, and no alert is confirmed before awaiting it.
        assertEquals(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), tab[0].errorCode);
        assertEquals(NXToyRequestTag.OpenKakaoTalkChattingTab.getValue(), tab[0].requestTag);
    }

    @Test
    public void theEnginesGuildChatTemplateArgsGoAsTheyWereWritten() throws Exception {
        NXPKakaoConnectionResult[] connected = new NXPKakaoConnectionResult[1];
        account.connectKakao(activity, null, null, null, null, result -> connected[0] = result);
        confirm();
        FakeToyServer.await(() -> connected[0] != null);

        // The engine hands the args as base64 JSON, whose numbers Gson reads as doubles.
        NXToyResult[] sent = new NXToyResult[1];
        // The template args are passed as base64 of the JSON text, and the template id "3001" is
        // expected back in the body unchanged.
        NPAccountJNISupport.sendKakaoGuildChatTemplateMessage(account, activity, "nx-77", "3001",
                NXStringUtil.base64EncodeStr("{\"slots\":3,\"rate\":1.5}"), "world-1", result -> sent[0] = result);
        FakeToyServer.await(() -> sent[0] != null);

        JSONObject body = new JSONObject(server.calls.get(server.calls.size() - 1).body);
        // Worked example: the JSON numbers 3 and 1.5 arrive as the strings "3" and "1.5". Gson
        // would read 3 as 3.0, so this checks that "3.0" is not what gets sent.
        assertEquals("{\"slots\":\"3\",\"rate\":\"1.5\"}", body.getJSONObject("templateParam").toString());
        assertEquals("3001", body.getString("templateId"));
    }

    /**
     * Fails the test unless the status call succeeds, so callers only need to look at isConnected.
     */
    private NXPKakaoConnectionStatusResult status() throws InterruptedException {
        NXPKakaoConnectionStatusResult[] status = new NXPKakaoConnectionStatusResult[1];
        account.getKakaoConnectionStatus(activity, result -> status[0] = result);
        FakeToyServer.await(() -> status[0] != null);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), status[0].errorCode);
        return status[0];
    }

    /** Presses the positive button of the alert the SDK shows next. */
    private void confirm() throws InterruptedException {
        // Waits until the latest dialog is non-null, is showing and is not the one already
        // pressed. Without the last check, a second confirm() would press an alert that has
        // already been dismissed.
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() != confirmed && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirmed = dialog;
        // the buttons drop taps that come within 300 ms of the previous one
        SystemClock.sleep(1000);
        // Presses the button by its layout id, then idles the main looper so the work the click
        // posts runs before the next await.
        dialog.findViewById(R.id.alert_btn_positive).performClick();
        ShadowLooper.idleMainLooper();
    }
}
