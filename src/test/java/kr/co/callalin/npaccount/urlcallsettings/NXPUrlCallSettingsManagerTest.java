/*
 * Before each test this seeds a device id, starts the application manager and the service
 * singleton, and signs in a guest; tearDown clears the user again. The test then calls showPLCC
 * before and after getPLCCInfo for one placement. A FakeToyServer answers every call with a single
 * URL call setting for that placement, and the browser intent that showPLCC starts is read back
 * from Robolectric's record of started activities. The order matters: the first showPLCC has
 * nothing stored yet, and the second one runs only after the awaited fetch has finished.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * The PLCC card page through NPAccount: getPLCCInfo fetches the placement's URL call setting and
 * showPLCC opens it in the browser; a placement never fetched has no data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPUrlCallSettingsManagerTest {

    /**
     * The fake reply carries this URL, the browser resolve info is registered for a VIEW intent on
     * it, and the started intent must carry it back.
     */
    private static final String URL = "https://card.example.com/plcc/apply";

    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is seeded before onCreate so that it is already present when the SDK
        // starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c48");
        NXPApplicationManager.getInstance().onCreate(application);
        NXPService.getInstance();
        // A signed-in user is set before the activity and any request exist; tearDown removes it.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020108").setNpToken("np-token-8").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears activity starts recorded while the activity was being built, so that
        // getNextStartedActivity below returns only what showPLCC started.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void aFetchedPlccPlacementOpensItsPageInTheBrowser() throws Exception {
        // The same JSON answers every call. Its single entry pairs placement plcc-card-7 with URL.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"urlCallSettings\":["
                + "{\"placementId\":\"plcc-card-7\",\"url\":\"" + URL + "\",\"type\":1}]}}");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.Browser";
        // Registers a browser activity for a VIEW intent on URL, so the shadow package manager can
        // resolve that intent to an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        NPAccount account = NPAccount.getInstance(activity);

        NXToyResult[] shown = new NXToyResult[1];
        // This runs before any fetch. The slot is read right after the call with no await, so the
        // empty-data result must be delivered synchronously.
        account.showPLCC(activity, "plcc-card-7", result -> shown[0] = result);
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), shown[0].errorCode);

        NXPGetUrlCallSettingsResult[] info = new NXPGetUrlCallSettingsResult[1];
        account.getPLCCInfo(activity, Collections.singletonList("plcc-card-7"), result -> info[0] = result);
        // getPLCCInfo answers through its callback later; await polls until the slot has been
        // filled.
        FakeToyServer.await(() -> info[0] != null);
        assertEquals(0, info[0].errorCode);
        // The request body is passed as the failure message, so a failed check prints what was
        // sent; the placement id must appear in it.
        assertTrue(server.calls.get(0).body, server.calls.get(0).body.contains("plcc-card-7"));

        // The same placement now resolves from the data that getPLCCInfo stored, so the result
        // carries error code 0.
        account.showPLCC(activity, "plcc-card-7", result -> shown[0] = result);
        assertEquals(0, shown[0].errorCode);
        // getNextStartedActivity returns the intent recorded by startActivity; it would be null if
        // showPLCC had not started one, because setUp cleared everything earlier.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
    }
}
