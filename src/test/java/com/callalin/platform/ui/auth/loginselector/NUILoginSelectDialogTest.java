/*
 * Drives NPAccount.login on Robolectric activities while no user is signed in, and checks what the
 * login selector shows and where each tapped login type leads. setUp stores a device ANDROID_ID,
 * starts the application manager, clears the session user, installs a FakeToyServer that defers to
 * the replies field, and adds Naver client metadata. Each test calls startScreen to build a fresh
 * activity and store the offered login types, opens the selector through login, then uses buttons
 * and tap to press a row. shown and latestDialogText report which provider dialog or alert came up
 * next. Server requests are read back from server.calls by index, so tests note the count before
 * acting.
 */
package com.callalin.platform.ui.auth.loginselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGSession;
import com.navercorp.nid.NaverIdLoginSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * NPAccount.login without a signed-in user: the login selector opens with the service's login
 * types, closing it cancels the login, and each type chosen there reaches its own provider (email's
 * address check, whose close is the login's cancel, and password dialog; Kakao's stand-in login),
 * then the sign-in; the account settings the engine opens after a Nexon ID sign-in name the ID
 * typed. A game's own one-type list signs in directly. resolveAlreadyLoginedUser answers
 * a signed-in user without the selector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUILoginSelectDialogTest {

    /**
     * Set in setUp from RuntimeEnvironment; used for string resources, the content resolver and
     * the package metadata.
     */
    private Application application;
    private FakeToyServer server;
    /**
     * Answers null to every call by default. Tests that need sign-in replies assign a new function
     * before starting the login; the server lambda reads this field on each call, so the new
     * replies apply without reinstalling the server.
     */
    private Function<FakeToyServer.Call, String> replies = call -> null;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // Clearing the session user means a user left by an earlier test cannot be resolved, so
        // login has to go through the selector.
        NXToySessionManager.getInstance().onUpdateUser(null);
        // The lambda looks up replies at call time instead of capturing the current function,
        // which is what lets a test swap the replies afterwards.
        server = FakeToyServer.install(call -> replies.apply(call));
        // The app's manifest names no Naver client; this device has one, so Naver is offered too.
        Bundle metaData = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("NAVER_OAUTH_CLIENT_ID", "naver-client");
        metaData.putString("NAVER_OAUTH_CLIENT_SECRET", "naver-secret");
        metaData.putString("NAVER_OAUTH_CLIENT_NAME", "FC Lounge");
    }

    /**
     * A new screen as the game shows it after enterToy: the SDK started and the service's login
     * types stored (enterToy's own reply is sealed with the hidden COMMON key, so it can't be
     * answered here).
     */
    private Activity startScreen(String useMemberships) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount.getInstance(activity).getAuthenticationEnvironment();
        // The providers are built from the app's configuration when NPAccount first sees an
        // activity; an earlier test may have come first, so they are built again from this one.
        NXPProviderManager.getInstance().initialize(activity);
        // The offered types are a bracketed list of login type numbers; the selector is built from
        // this stored value when login opens it.
        NXToyCommonPreferenceController.getInstance().setUseMemberships(useMemberships);
        return activity;
    }

    /**
     * Returns null when no selector fragment is attached, which
     * aSignedInUserIsResolvedWithoutTheSelector relies on.
     */
    private static NUILoginSelectDialog selector(Activity activity) {
        return (NUILoginSelectDialog) activity.getFragmentManager().findFragmentByTag("NUILoginSelectDialog");
    }

    /** The login buttons of one of the selector's lists, laid out as on a screen, by login type. */
    private static List<View> buttons(NUILoginSelectDialog dialog, int listId) {
        // A RecyclerView attaches no rows until it is measured and laid out, so without these two
        // calls getChildCount would be 0 and the list would come back empty. The width is an exact
        // 1080 px and the height is capped at 4000 px; only rows laid out inside that height are
        // returned.
        RecyclerView list = dialog.getView().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's login_button carries its login type as an Integer tag, which the tests
            // compare with int literals.
            buttons.add(list.getChildAt(i).findViewById(R.id.login_button));
        }
        return buttons;
    }

    private static void tap(View view) {
        // Taps closer than the selector's click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling the main looper runs the work the click scheduled, so the test can check its
        // effects straight afterwards.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the view tree depth first and puts the text of each visible TextView on its own line.
     * Visibility is checked only on the TextView itself, so text under a hidden parent group is
     * still collected.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty text when no dialog was shown or the latest one is already closed, so a
        // later contains check fails instead of throwing.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @SuppressWarnings("deprecation")
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // Returns the first attached fragment of the type in the manager's order, or null when
        // there is none.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void loginOpensTheSelectorWithTheServiceLoginTypesAndClosingItCancels() {
        Activity activity = startScreen("[9999,1,114,103,9005]");
        List<NXToyResult> results = new ArrayList<>();

        NPAccount.getInstance(activity).login(activity, results::add);
        // Idling runs the work login scheduled on the main thread, so the selector fragment exists
        // before the lookup.
        ShadowLooper.idleMainLooper();

        NUILoginSelectDialog dialog = selector(activity);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // Shown in the selector's order; Nexon Play has its own list; Amazon is not a selector type.
        List<Object> types = new ArrayList<>();
        for (View button : buttons(dialog, R.id.midContainer)) types.add(button.getTag());
        // Type 103 comes first although it was offered fourth, and neither 114 nor 9005 appears in
        // this list.
        assertEquals(Arrays.asList(103, 1, 9999), types);
        assertEquals(Arrays.asList(114), Arrays.asList(buttons(dialog, R.id.nexonPlayContainer).get(0).getTag()));
        // No result yet: the callback is held back while the selector is open.
        assertTrue(results.isEmpty());

        tap(dialog.getView().findViewById(R.id.closeBtn));

        // Exactly one result shows that closing the selector answers the login callback once.
        assertEquals(1, results.size());
        // The app's login screen stays quiet on USER_CANCEL.
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), results.get(0).errorCode);
        // The selector has been removed from the activity, not just hidden.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void eachLoginTypeChosenInTheSelectorReachesItsProvider() throws Exception {
        // Twelve types are offered so every provider below has a button. Each choose call builds a
        // new activity, so a dialog left by one choice never covers the next.
        String offered = "[1,3,9,101,103,104,107,110,113,114,9003,9999]";

        // Providers with their own sign-in screen.
        Activity activity = choose(offered, 1);
        assertNotNull(shown(activity, NXPNXComSignInDialog.class));
        activity = choose(offered, 107);
        assertNotNull(shown(activity, NXPArenaLoginDialog.class));
        activity = choose(offered, 9);
        // Types 9 and 110 both open NXPWebDialog; only the URL in the web_info argument tells them
        // apart.
        assertTrue(shown(activity, NXPWebDialog.class).getArguments().getString("web_info").contains("jp.gamecorp.example/toylogin/login"));
        activity = choose(offered, 110);
        assertTrue(shown(activity, NXPWebDialog.class).getArguments().getString("web_info").contains("/page/appleid/login/"));
        activity = choose(offered, 9003);
        assertNotNull(shown(activity, NUIWebDialog.class));

        // Providers that stop at their own check on this device.
        choose(offered, 114);
        assertTrue(latestDialogText().contains(application.getString(R.string.npres_login_nexonplay_not_installed)));
        choose(offered, 113);
        // These alerts show the provider's message followed by its code in parentheses, the form
        // the 101 check below spells out.
        assertTrue(latestDialogText().contains("beanfun clientID is invalid.(91600)"));
        choose(offered, 103);
        assertTrue(latestDialogText().contains("internal parsing error occurred."));
        // No Facebook SDK in this build: no provider is registered for it.
        choose(offered, 101);
        assertTrue(latestDialogText().contains("Unsupported login type:101(" + NXToyErrorCode.UNSUPPORTED.getCode() + ")"));

        // Providers that sign in at once and send their credentials to the sign-in request.
        for (int type : new int[]{104, 3}) {
            // The Naver token is read before each choice. The loop then asserts that the next
            // server call is the sign-in, and that the token afterwards is set and has changed.
            String token = NaverIdLoginSDK.INSTANCE.getAccessToken();
            // The index of the first request this choice will make; await waits until the server
            // has received it.
            int sent = server.calls.size();
            choose(offered, type);
            FakeToyServer.await(() -> server.calls.size() > sent);
            assertTrue(server.calls.get(sent).url.endsWith("/sdk/signIn.nx"));
            assertNotNull(NaverIdLoginSDK.INSTANCE.getAccessToken());
            assertNotEquals(token, NaverIdLoginSDK.INSTANCE.getAccessToken());
        }
        int sent = server.calls.size();
        activity = choose(offered, 9999);
        FakeToyServer.await(() -> server.calls.size() > sent);
        assertTrue(server.calls.get(sent).url.endsWith("/sdk/signIn.nx"));
        // After the 9999 sign-in the activity holds a single fragment, so no provider dialog was
        // added.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    /** Opens the selector on a new screen and taps the button of the given login type. */
    private Activity choose(String offered, int loginType) {
        Activity activity = startScreen(offered);
        // The login result is discarded; callers of choose check the dialogs or server calls that
        // follow instead.
        NPAccount.getInstance(activity).login(activity, result -> { });
        ShadowLooper.idleMainLooper();
        NUILoginSelectDialog dialog = selector(activity);
        List<View> buttons = buttons(dialog, R.id.midContainer);
        buttons.addAll(buttons(dialog, R.id.nexonPlayContainer));
        View button = null;
        // Both lists are scanned with no break, so if a type had two buttons the last one would be
        // tapped.
        for (View candidate : buttons) {
            if (candidate.getTag().equals(loginType)) button = candidate;
        }
        // The message names the missing type when the selector offered no such button.
        assertNotNull("no button for " + loginType, button);
        tap(button);
        return activity;
    }

    @Test
    public void emailOpensItsAddressCheckWhichRefusesAnEmptyAddress() {
        // Email is offered next to 9999 so the selector shows buttons instead of starting email at
        // once, as it does in the next test.
        Activity activity = choose("[4,9999]", 4);
        Dialog check = shown(activity, NPEmailLoginCheckDialog.class).getDialog();

        ((EditText) check.findViewById(R.id.common_edit_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(application.getString(R.string.np_email_login_check_email_format_warning_msg),
                ((TextView) check.findViewById(R.id.tvMessageArea)).getText().toString());
        // The check dialog is still showing after the warning.
        assertTrue(check.isShowing());
    }

    @Test
    public void closingTheEmailAddressCheckReachesTheGameAsACancel() {
        // Email is the service's only login type, so the selector starts it at once.
        Activity activity = startScreen("[4]");
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).login(activity, results::add);
        ShadowLooper.idleMainLooper();

        tap(shown(activity, NPEmailLoginCheckDialog.class).getDialog().findViewById(R.id.closeBtn));
        // The selector shows the cancel; closing its alert ends the login.
        assertTrue(latestDialogText().contains("(" + NXToyErrorCode.LOGIN_USER_CANCELED.getCode() + ")"));
        // cancel, unlike dismiss, runs the alert's cancel listener, and that is what finishes the
        // login here.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        // The game receives USER_CANCEL, not the LOGIN_USER_CANCELED code that the alert
        // displayed.
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), results.get(0).errorCode);
    }

    @Test
    public void emailSignsInThroughItsCheckAndPasswordDialogs() throws Exception {
        // The isRegisteredNPAA reply marks the address as registered, so the check goes on to the
        // password dialog. Every other call, including the sign-in, gets the member number and
        // token asserted at the end.
        replies = call -> call.url.endsWith("/sdk/isRegisteredNPAA.nx") ? "{\"errorCode\":0,\"result\":{\"isRegistered\":1}}"
                : "{\"errorCode\":0,\"result\":{\"npSN\":4343,\"npToken\":\"np-token-email\"}}";
        server.readsCommonReplies = true;
        Activity activity = startScreen("[4]");
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).login(activity, results::add);
        ShadowLooper.idleMainLooper();

        EditText address = shown(activity, NPEmailLoginCheckDialog.class).getDialog().findViewById(R.id.common_edit_text);
        address.setText("player@mail.example");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The password dialog opens only after the registration call is answered, so the test
        // waits for it instead of idling once.
        FakeToyServer.await(() -> shown(activity, NPEmailLoginDialog.class) != null);
        Dialog password = shown(activity, NPEmailLoginDialog.class).getDialog();
        ((NXInputEditView) password.findViewById(R.id.etPasswordInput)).setText("secret-pass");
        tap(password.findViewById(R.id.btLogin));
        FakeToyServer.await(() -> !results.isEmpty());

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        // The numeric npSN 4343 from the reply becomes the session's string user id.
        assertEquals("4343", NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals("np-token-email", NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void afterANexonIdSignInTheEnginesAccountSettingsNameTheTypedId() throws Exception {
        // A single reply answers every call, including the type 1 sign-in.
        replies = call -> "{\"errorCode\":0,\"result\":{\"npSN\":4345,\"npToken\":\"np-token-nexon\"}}";
        server.readsCommonReplies = true;
        // Nexon ID is the service's only login type, so the selector starts it at once.
        Activity activity = startScreen("[1]");
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).login(activity, results::add);
        ShadowLooper.idleMainLooper();

        // With type 1 as the only offered type, its sign-in dialog is already open without a tap
        // on the selector.
        Dialog signIn = shown(activity, NXPNXComSignInDialog.class).getDialog();
        ((NXInputEditView) signIn.findViewById(R.id.etIdInput)).setText("striker07");
        ((NXInputEditView) signIn.findViewById(R.id.etPasswordInput)).setText("secret-pass");
        tap(signIn.findViewById(R.id.nplogin_login_btn));
        FakeToyServer.await(() -> !results.isEmpty());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);

        // Account settings are opened through NPAccountJNISupport rather than on NPAccount
        // directly, and the result is ignored.
        NPAccountJNISupport.showAccountSettings(NPAccount.getInstance(activity), activity, result -> { });
        ShadowLooper.idleMainLooper();

        Dialog menu = shown(activity, NUIAccountMenuDialog.class).getDialog();
        // The menu must name the ID typed into the sign-in dialog, not the member number 4345.
        assertTrue(texts(menu.getWindow().getDecorView()).contains("Signed in with Nexon ID: striker07"));
    }

    @Test
    public void kakaoSignsInWithItsPlayerIdAndToken() throws Exception {
        replies = call -> "{\"errorCode\":0,\"result\":{\"npSN\":4344,\"npToken\":\"np-token-kakao\"}}";
        server.readsCommonReplies = true;
        // With the SDK's controller app on the device its log goes to logcat, where the sign-in's
        // body is logged before it is sealed.
        PackageInfo controller = new PackageInfo();
        controller.packageName = "com.callalin.toy.controller";
        shadowOf(application.getPackageManager()).installPackage(controller);
        ToyLog.setupLogcatLogger(application.getPackageManager());
        // Kakao has no button in the selector: as the service's only login type it starts at once.
        Activity activity = startScreen("[9001]");
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).login(activity, results::add);
        // No looper idling is needed: await returns once the sign-in has produced a result.
        FakeToyServer.await(() -> !results.isEmpty());

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        // Only the first log line that carries the plain sign-in body is checked. orElse gives an
        // empty body, so the asserts then fail and print it as their message.
        String body = ShadowLog.getLogsForTag("[ToyLog]").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("NXToySignInRequest request plainMessageBody:")).findFirst().orElse("");
        assertTrue(body, body.contains("userID=" + KGLocalPlayer.getCurrentPlayer().getPlayerId()));
        // The password field carries the Kakao access token's bytes, base64-encoded with flag 0.
        assertTrue(body, body.contains("passwd=" + NXStringUtil.base64EncodeStr(KGSession.getAccessToken().getBytes(), 0)));
    }

    @Test
    public void aOneTypeOptionsListSignsInDirectly() throws Exception {
        Activity activity = startScreen("[1,9999]");
        NPAccount account = NPAccount.getInstance(activity);
        // setOptions replaces the game's login list; with the guest value as the only entry, the
        // login signs in without showing the selector.
        account.setOptions(new NPOptions(Collections.singletonList(NXToyLoginType.LoginTypeGuest.getValue())));
        try {
            int sent = server.calls.size();
            account.login(activity, result -> { });
            FakeToyServer.await(() -> server.calls.size() > sent);

            // The game's own list (guest only) is used: the guest signs in without a tap.
            assertTrue(server.calls.get(sent).url.endsWith("/sdk/signIn.nx"));
        } finally {
            // Restored in finally so that the following tests' logins do not start with a
            // guest-only list, even when an assert above fails.
            account.setOptions(new NPOptions(Collections.singletonList(NXToyLoginType.LoginTypeDefault.getValue())));
        }
    }

    @Test
    public void aSignedInUserIsResolvedWithoutTheSelector() {
        Activity activity = startScreen("[1,9999]");
        // A user put straight into the session stands in for an earlier sign-in, with string id
        // 4242 and login type 1.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4242").setNpToken("np-token").setLoginType(1).build());
        List<NXToyResult> results = new ArrayList<>();

        NPAccount.getInstance(activity).resolveAlreadyLoginedUser(activity, results::add);
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        // The string user id 4242 comes back as the numeric npSN 4242.
        assertEquals(4242L, ((NXToyLoginResult) results.get(0)).result.npSN);
        // The selector fragment was never attached.
        assertNull(selector(activity));
    }
}
