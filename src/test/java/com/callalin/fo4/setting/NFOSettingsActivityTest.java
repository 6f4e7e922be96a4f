/*
 * Checks the settings screen's logout, its push and ad consent switches, and account deletion,
 * against a fake app server that accepts every call. Account deletion needs a second fake, the SDK
 * server, installed by deleteAccount(). That helper gives the SDK session a user and builds the
 * main screen so the SDK's entry reply stores an access code. It then opens settings and waits for
 * the deletion alert. confirmAndReturnFromThePage() presses OK, checks the page URL, feeds it the
 * success scheme and waits for the member status query. mMemberStatus decides whether that query
 * finds the member gone or still there.
 */
package com.callalin.fo4.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.main.NFOMainActivity;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.cart.NUICartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.dialog.NXPAccountDeletionAlertDialog;

/**
 * The settings screen's jobs: logging out (/auth/unregister/, SDK sign-out, stored login cleared,
 * login screen next), the push switch (/conf/pushactive/edit/) and the day and night ad consent
 * switches (/conf/terms/agree/ ids 2 and 3), each stored only once the server accepts it; deleting the
 * account with the SDK entered (a KRPC service): the alert lists the member's games, OK opens the
 * membership page and its success return signs out to the login screen (a member still there gets
 * the "not completed" alert), Cancel shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOSettingsActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    private static final String OK = "{\"errorCode\":0,\"errorText\":\"\"}";

    private static final String ACCESS_CODE = "member-access-code";
    /**
     * The enterToy reply. Its nkMemberAccessCode is what deleteAccount() waits to see stored, and
     * it later appears as accesscode in the page URL.
     */
    private static final String KRPC_SERVICE = "{\"errorCode\":0,\"result\":{\"country\":\"KR\",\"service\":{"
            + "\"useGbNpsn\":1,\"useGbKrpc\":1,\"useRegionLock\":0,\"nkMemberAccessCode\":\"" + ACCESS_CODE + "\"}}}";
    private static final String GAMES = "{\"errorCode\":0,\"result\":{\"pcList\":[{\"title\":\"Cup Manager\"}],"
            + "\"mobileList\":[{\"title\":\"Cup Manager M\"},{\"title\":\"Kickoff Heroes\"}]}}";

    private FakeAppServer mServer;
    private NFOPrefCtl mPref;
    private FakeToyServer mToy;
    // The member is gone once the page returns.
    private String mMemberStatus = "{\"errorCode\":20001,\"errorText\":\"No such member.\"}";

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        mPref = NFOPrefCtl.getInstance();
        mPref.setEncKey(ENC_KEY);
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mPref.setNexonID("player@mail.example");
        // Every app request gets a success, so each switch and logout proceeds without a server
        // error.
        mServer = FakeAppServer.install(ENC_KEY, call -> OK);
    }

    @After
    public void signOutOfTheSdk() {
        // The session manager is shared, so the SDK user set by deleteAccount() is cleared before
        // the next test.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
    }

    private JSONObject lastBody() throws Exception {
        // Reads the newest recorded call, the one the last action sent.
        return new JSONObject(mServer.calls.get(mServer.calls.size() - 1).body);
    }

    @Test
    public void logoutUnregistersClearsTheStoredLoginAndOpensLogin() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        settings.findViewById(R.id.btnLogOut).performClick();
        confirmLatestDialog();
        // The screen finishes only after unregistering and starting login, so waiting on it covers
        // both.
        FakeAppServer.await(settings::isFinishing);

        assertEquals("https://app-api.example/auth/unregister/", mServer.calls.get(0).url);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NFOLogInActivity.class.getName(), next.getComponent().getClassName());
        // Both the stored key and the stored ID end up empty.
        assertEquals("", mPref.getEncKey());
        assertEquals("", mPref.getNexonID());
    }

    @Test
    public void pushSwitchTurnsPushOffAfterConfirmation() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        settings.findViewById(R.id.alarm_switch_btn).performClick();
        confirmLatestDialog();
        // The stored status turns off only after the server accepts, so the wait also proves the
        // order.
        FakeAppServer.await(() -> !mPref.getAlramStatus());

        assertEquals("https://app-api.example/conf/pushactive/edit/", mServer.calls.get(0).url);
        assertFalse(lastBody().getBoolean("pushActivated"));
    }

    @Test
    public void adAndNightAdSwitchesSendTheirTermIds() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        // Night consent is refused while day consent is off.
        settings.findViewById(R.id.night_ad_alarm_switch_btn).performClick();
        settings.findViewById(R.id.ad_alarm_switch_btn).performClick();
        FakeAppServer.await(() -> mPref.getReceiveAdMessage() == 1);
        assertEquals(1, mServer.calls.size());
        assertEquals("https://app-api.example/conf/terms/agree/", mServer.calls.get(0).url);
        assertEquals(2, lastBody().getInt("id"));
        assertTrue(lastBody().getBoolean("isAgree"));

        settings.findViewById(R.id.night_ad_alarm_switch_btn).performClick();
        FakeAppServer.await(() -> mPref.getReceiveNightAdMessage() == 1);
        // With day consent on, the night switch is accepted and sends term id 3.
        assertEquals(3, lastBody().getInt("id"));
        assertTrue(lastBody().getBoolean("isAgree"));
    }

    /**
     * The signed-in member's main screen enters the SDK (a KRPC service in Korea), then Settings →
     * Delete account; returns the alert once it shows.
     */
    private NFOSettingsActivity deleteAccount() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("70000001")
                .setNpToken("np-token-lounge-user-0001").setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).build());
        mToy = FakeToyServer.install(call -> call.url.endsWith("/sdk/enterToy.nx") ? KRPC_SERVICE
                : call.url.endsWith("/sdk/getJoinServiceListByNpsn.nx") ? GAMES
                : call.url.endsWith("/sdk/getEncryptTokenByNexonSN.nx") ? "{\"errorCode\":0,\"result\":{\"encrypt\":\"enc-token\"}}"
                : call.url.endsWith("/sdk/getNexonUserStatus.nx") ? mMemberStatus
                : "{\"errorCode\":0,\"result\":{}}");
        mToy.readsCommonReplies = true;
        Robolectric.buildActivity(NFOMainActivity.class).setup();
        // Settings are opened only after the enterToy reply is applied, because the page URL needs
        // the stored access code.
        FakeToyServer.await(() -> ACCESS_CODE.equals(NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode()));

        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();
        settings.findViewById(R.id.unregisterNexonComLayout).performClick();
        // The alert is shown only after the games list reply, so this wait also covers
        // /sdk/getJoinServiceListByNpsn.nx.
        FakeToyServer.await(() -> alert(settings) != null);
        // The alert's buttons drop taps within 300 ms of the last.
        SystemClock.sleep(1000);
        return settings;
    }

    private static NXPAccountDeletionAlertDialog alert(Activity settings) {
        // Returns null until the alert fragment has been added under its TAG.
        return (NXPAccountDeletionAlertDialog) settings.getFragmentManager().findFragmentByTag(NXPAccountDeletionAlertDialog.TAG);
    }

    private boolean called(String path) {
        return mToy.calls.stream().anyMatch(call -> call.url.endsWith(path));
    }

    /**
     * OK opens the membership page (its token from /sdk/getEncryptTokenByNexonSN.nx), which returns
     * with its success scheme; the SDK then asks /sdk/getNexonUserStatus.nx.
     */
    private void confirmAndReturnFromThePage(Activity settings) throws Exception {
        alert(settings).getDialog().findViewById(R.id.alert_btn_positive).performClick();
        FakeToyServer.await(() -> settings.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG) != null);
        WebView page = NUICartTest.findWebView(((DialogFragment) settings.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG)).getDialog().getWindow().getDecorView());
        // The page URL must carry the encrypted token from its own SDK call and the stored access
        // code.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("appcrypt=enc-token&accesscode=" + ACCESS_CODE));
        // Calling the WebView client with the success scheme stands in for the page's redirect
        // once deletion is done.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nxp://NexonComSecedeSuccess");
        FakeToyServer.await(() -> called("/sdk/getNexonUserStatus.nx"));
    }

    @Test
    public void deleteAccountListsTheGamesAndThePageSuccessSignsOutToLogin() throws Exception {
        NFOSettingsActivity settings = deleteAccount();

        assertTrue(called("/sdk/getJoinServiceListByNpsn.nx"));
        RecyclerView games = alert(settings).getDialog().findViewById(R.id.play_game_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < games.getChildCount(); i++) {
            titles.add(((TextView) games.getChildAt(i).findViewById(R.id.item_text_contents)).getText().toString());
        }
        // Child views are read in order, so PC titles come before mobile titles.
        assertEquals(List.of("Cup Manager", "Cup Manager M", "Kickoff Heroes"), titles);

        confirmAndReturnFromThePage(settings);
        FakeAppServer.await(settings::isFinishing);

        // The success path ends by unregistering from the app server as the latest call, then
        // clears the key and the SDK user.
        assertEquals("https://app-api.example/auth/unregister/", mServer.calls.get(mServer.calls.size() - 1).url);
        assertEquals(NFOLogInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", mPref.getEncKey());
        assertEquals(null, NXToySessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void cancelingTheDeletionAlertShowsNothing() throws Exception {
        NXPAccountDeletionAlertDialog alert = alert(deleteAccount());
        Dialog dialog = alert.getDialog();

        dialog.findViewById(R.id.alert_btn_negative).performClick();
        // Waiting until the fragment is removed gives any following alert time to appear.
        FakeToyServer.await(() -> !alert.isAdded());

        // No alert follows the deletion alert.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        // Cancel never asks for the page token, and the stored key stays as it was.
        assertFalse(called("/sdk/getEncryptTokenByNexonSN.nx"));
        assertEquals(ENC_KEY, mPref.getEncKey());
    }

    @Test
    public void aMemberStillThereAfterThePageShowsNotCompletedAndStaysSignedIn() throws Exception {
        // A success reply to the status query means the member still exists after the page.
        mMemberStatus = "{\"errorCode\":0,\"result\":{}}";
        NFOSettingsActivity settings = deleteAccount();

        confirmAndReturnFromThePage(settings);
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NFOAlertDialog);

        // The alert's text must match this exact Korean message.
        assertEquals("회원 탈퇴가 정상적으로 완료되지 않았습니다.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview)).getText().toString());
        // No unregister is sent, so the key stays stored and settings stays open.
        assertFalse(mServer.calls.stream().anyMatch(call -> call.url.endsWith("/auth/unregister/")));
        assertEquals(ENC_KEY, mPref.getEncKey());
        assertFalse(settings.isFinishing());
    }
}
