/*
 * All three tests share setUp. It starts the application manager, clears P1's stored "don't show
 * today" date so EVE starts out allowed, and builds a new activity; signOut clears the session
 * afterwards. The wizard tests find the EVE dialog, take its web view as the last child of
 * webViewContainer, and call the page's "Eve" JavaScript interface directly, as the page itself
 * would. The placements test uses FakeToyServer to check that a signed-out call is refused at
 * once, while a signed-in one posts the ids and parses the visibility flags.
 */
package kr.co.callalin.npaccount.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;

/**
 * EVE through NPAccount: showEveWizard opens the wizard page of the placement, whose "don't show
 * today" and close calls close it, tell the listener and keep showEve shut for the day; the visible
 * placements are asked of the server for a signed-in user only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPEveManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // Without this, a date stored by an earlier doNotShowToday call would make the outcome
        // depend on test order.
        NXPEvePrefCtl.getInstance(application).removeEveTodayDisabledDate("P1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void theWizardPageOpensAndItsDontShowTodayKeepsEveShutForTheDay() {
        List<NXPEveResult> results = new ArrayList<>();
        // The placement P1 and the page id page-2 become the last two segments of the wizard URL
        // checked below.
        NXPEveInfo info = new NXPEveInfo.Builder("P1", "char-9").setPageID("page-2").build();

        NPAccount.getInstance(activity).showEveWizard(activity, info, results::add);
        // Advances the main looper by a second so that queued and delayed tasks, such as showing
        // the dialog, have run before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DialogFragment eve = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPEveDialog");
        assertNotNull(eve);
        FrameLayout container = eve.getDialog().findViewById(R.id.webViewContainer);
        WebView web = (WebView) container.getChildAt(container.getChildCount() - 1);
        String domain = NXToyCommonPreferenceController.getInstance().getEveDomain();
        String locale = NXToyLocaleManager.getInstance(activity).getLocale().getLocaleCode().replace('_', '-');
        // The expected URL is built from: the stored EVE domain, or the default when it is null or
        // blank; the wizard path; the locale code with '_' turned into '-' (so en_US gives en-US);
        // the service id; and then P1 and page-2.
        assertEquals((domain == null || domain.trim().isEmpty() ? "https://eve-service.example" : domain)
                        + "/eve-wizard/index.html#/events/" + locale + "/"
                        + NXPApplicationConfigManager.getInstance().getServiceId() + "/P1/page-2",
                shadowOf(web).getLastLoadedUrl());

        NXPEveInterface page = (NXPEveInterface) shadowOf(web).getJavascriptInterface("Eve");
        // The flag "1" stores today's disable for P1. The empty JSON object passed to
        // dismissWebView closes the dialog.
        page.doNotShowToday("P1", "1");
        page.dismissWebView("{}");
        // Running the main looper lets the close take effect before the dialog lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getFragmentManager().findFragmentByTag("NXPEveDialog"));
        // Exactly one result, from the close: success, with link type NONE for the empty close
        // payload.
        assertEquals(1, results.size());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        assertEquals(NXPEveLinkInfo.NXPEveLinkType.NONE.getValue(), results.get(0).result.linkType);

        // The same placement asked again through showEve gets EVE_DO_NOT_SHOW_TODAY at index 1,
        // and no dialog opens.
        NPAccount.getInstance(activity).showEve(activity, info, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPEveDialog"));
        assertEquals(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.getCode(), results.get(1).errorCode);
    }

    @Test
    public void theUserInfoWithOptionalInfoReachesThePageAsJson() throws Exception {
        JSONObject optional = new JSONObject("{\"event\":\"spring\"}");
        // The optional object is expected to reach the page unchanged, as a string field inside
        // the user-info JSON.
        NXPEveInfo info = new NXPEveInfo.Builder("P1", "char-9").setPageID("page-2").setOptionalInfo(optional).build();

        NPAccount.getInstance(activity).showEveWizard(activity, info, result -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment eve = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPEveDialog");
        FrameLayout container = eve.getDialog().findViewById(R.id.webViewContainer);
        WebView web = (WebView) container.getChildAt(container.getChildCount() - 1);

        ((NXPEveInterface) shadowOf(web).getJavascriptInterface("Eve")).getUserInfo("onUserInfo");
        // Idling lets the script that answers getUserInfo be evaluated. That script calls back the
        // onUserInfo name the page supplied.
        shadowOf(Looper.getMainLooper()).idle();

        // The page reads a single-quoted JS literal, where each backslash escapes the next character.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Takes the text between the first "('" and the last "')". The regex then drops each
        // escaping backslash, so \' becomes ' and \\ becomes \.
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')")).replaceAll("\\\\(.)", "$1");
        // The optional field holds the JSON as text, so it is compared with the object's toString
        // form.
        assertEquals(optional.toString(), new JSONObject(literal).getString("optional"));
    }

    @Test
    public void visiblePlacementsComeFromTheServerForASignedInUserOnly() throws Exception {
        // Every call gets the same answer: P1 visible and P2 hidden.
        FakeToyServer server = FakeToyServer.install(call ->
                "{\"errorCode\":0,\"result\":{\"placements\":[{\"placementId\":\"P1\",\"isVisible\":true},{\"placementId\":\"P2\",\"isVisible\":false}]}}");
        NXPGetVisibleEvePlacementsResult[] result = new NXPGetVisibleEvePlacementsResult[1];

        // When signed out, the refusal is already in place when the call returns, so it is checked
        // without awaiting.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NPAccount.getInstance(activity).getVisibleEvePlacements(Arrays.asList("P1", "P2"), r -> result[0] = r);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result[0].errorCode);

        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // Reset so that the await below waits for the signed-in result and not the earlier
        // refusal.
        result[0] = null;
        NPAccount.getInstance(activity).getVisibleEvePlacements(Arrays.asList("P1", "P2"), r -> result[0] = r);
        FakeToyServer.await(() -> result[0] != null);

        assertTrue(server.calls.get(0).url, server.calls.get(0).url.endsWith("/toy/sdk/getVisiblePlacements"));
        // Both ids must be sent together as one JSON array under placementId.
        assertTrue(server.calls.get(0).body, server.calls.get(0).body.contains("\"placementId\":[\"P1\",\"P2\"]"));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result[0].errorCode);
        assertEquals("P1", result[0].result.placements.get(0).placementId);
        assertTrue(result[0].result.placements.get(0).isVisible);
        assertEquals(false, result[0].result.placements.get(1).isVisible);
    }
}
