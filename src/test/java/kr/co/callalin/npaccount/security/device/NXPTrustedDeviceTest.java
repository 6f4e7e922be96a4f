/*
 * Runs trusted-device calls through NPAccount with the SDK API answered in memory by
 * FakeOkHttpServer. A member's status request carries the npToken as auth-token, and the reply's
 * status comes back as NOT_REGISTERED_DEVICE. showTrustedDeviceSettings opens an NXPWebDialog
 * whose WebView loads a sign-in URL wrapping the registration page; closing the dialog reports the
 * status. A guest is refused without any request. A sign-out during the request ends in the
 * sign-in-needed error. setUp and tearDown install and remove the server and clear the session
 * around each test.
 */
package kr.co.callalin.npaccount.security.device;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import okhttp3.Request;

/**
 * Trusted devices through NPAccount: the member's device status from the SDK API, and the settings
 * page opened for registering this device, whose closing reports the status; guests are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPTrustedDeviceTest {

    /**
     * This aliases the list the server fills, so request counts and headers can be read after each
     * call.
     */
    private List<Request> requests;
    private FakeOkHttpServer okHttp;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is put in place before the SDK starts on the next line.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c49");
        NXPApplicationManager.getInstance().onCreate(application);
        NXPService.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK API (NXPOkHttp.client) answers in memory: this device is not registered yet.
        okHttp = FakeOkHttpServer.install(request -> "{\"result\":{\"status\":3,\"current_device_count\":1,\"max_device_count\":3}}");
        requests = okHttp.requests;
    }

    @After
    public void tearDown() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        okHttp.uninstall();
    }

    /**
     * Only the login type changes between member and guest; the user id and npToken stay fixed.
     */
    private static void signIn(NXToyLoginType type) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020109").setNpToken("np-token-9").setLoginType(type.getValue()).build());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMemberSeesThisDeviceUnregisteredAndTheSettingsPageOffersToRegisterIt() throws Exception {
        signIn(NXToyLoginType.LoginTypeNXCom);
        NPAccount account = NPAccount.getInstance(activity);

        NXPTrustedDeviceStatusResult[] status = new NXPTrustedDeviceStatusResult[1];
        account.getTrustedDeviceStatus(result -> status[0] = result);
        // The status request is asynchronous, so the test waits for the callback.
        FakeToyServer.await(() -> status[0] != null);
        assertEquals(0, status[0].errorCode);
        assertEquals(NXPTrustedDeviceStatus.NOT_REGISTERED_DEVICE, status[0].result.status);
        // The first recorded request is the status query, and it carries the npToken in the
        // auth-token header.
        assertTrue(requests.get(0).url().encodedPath().endsWith("/use-case/trusted-device/registered-status"));
        assertEquals("np-token-9", requests.get(0).header("auth-token"));

        NXPTrustedDeviceSettingsResult[] settings = new NXPTrustedDeviceSettingsResult[1];
        account.showTrustedDeviceSettings(activity, result -> settings[0] = result);
        // The dialog is added asynchronously, so the test polls until a fragment with the tag
        // "NXPWebDialog" exists.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NXPWebDialog") != null);
        NXPWebDialog dialog = (NXPWebDialog) activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
        // The page opens inside the member's sign-in session, which then goes on to the registration page.
        Uri sso = Uri.parse(shadowOf(webView(dialog.getDialog().getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("np-token-9", sso.getQueryParameter("game_token"));
        // The registration page is nested as the redirect_uri parameter inside the sign-in URL.
        Uri page = Uri.parse(sso.getQueryParameter("redirect_uri"));
        // The expected prefix comes from the configured TrustedDevice server URL rather than a
        // fixed address.
        String server = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        assertTrue(page.toString(), page.toString().startsWith(server + "/mobile/devices/registration"));
        // mid carries the device UUID kept in the common preferences.
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), page.getQueryParameter("mid"));
        // While the dialog is open, no settings result has been delivered.
        assertNull(settings[0]);

        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        // The close click posts its work to the main looper; idling runs it, so the settings
        // callback has fired by the asserts below.
        ShadowLooper.idleMainLooper();
        assertEquals(0, settings[0].errorCode);
        // The status reported on close comes from the same fake reply as the earlier query.
        assertEquals(NXPTrustedDeviceStatus.NOT_REGISTERED_DEVICE, settings[0].result.status);

        // A guest has no trusted devices; the API is not asked.
        signIn(NXToyLoginType.LoginTypeGuest);
        // This is a snapshot of the request count, so the guest call can be shown to add none.
        int asked = requests.size();
        // No await is needed: the guest refusal calls back before the call returns.
        account.getTrustedDeviceStatus(result -> status[0] = result);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, status[0].result.status);
        assertTrue(status[0].errorCode != 0);
        assertEquals(asked, requests.size());
    }

    @Test
    public void signingOutWhileTheStatusIsAskedReportsThatSignInIsNeeded() throws Exception {
        signIn(NXToyLoginType.LoginTypeNXCom);
        // The setUp server is removed first so that only the handler below answers.
        okHttp.uninstall();
        // The member signs out while the status request is on its way.
        okHttp = FakeOkHttpServer.install(request -> {
            // The session is cleared from inside the handler, so the user is gone by the time the
            // reply is handled.
            NXToySessionManager.getInstance().onUpdateUser(null);
            return "{\"result\":{\"status\":3,\"current_device_count\":1,\"max_device_count\":3}}";
        });

        NXPTrustedDeviceStatusResult[] status = new NXPTrustedDeviceStatusResult[1];
        NPAccount.getInstance(activity).getTrustedDeviceStatus(result -> status[0] = result);
        FakeToyServer.await(() -> status[0] != null);
        assertEquals(5001, status[0].errorCode); // NEED_TO_LOGIN
        // The reply carries a status, but the sign-in check made after it wins, so the status
        // stays UNKNOWN.
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, status[0].result.status);
    }
}
