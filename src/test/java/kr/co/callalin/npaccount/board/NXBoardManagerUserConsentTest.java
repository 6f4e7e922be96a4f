/*
 * Runs one consent popup from request to result under Robolectric. The application manager is
 * started and a user is signed in. An in-memory OkHttp server then answers every GET with a
 * not-yet-agreed popup and every POST with an agreed status. The test waits for the dialog, taps
 * its positive button and checks both the recorded requests and the listener's result. Requests
 * are recorded in the order they are sent, so the popup fetch comes first and the agreement post
 * second. The fake server and the signed-in session are process-wide, so restore removes both
 * after each test.
 */
package kr.co.callalin.npaccount.board;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import okhttp3.Request;

/**
 * The consent popup: NPAccount.showUserConsentPopup asks the SDK API (a test-local OkHttp client
 * answering in memory) for the popup, shows it while nothing is agreed, and agreeing sends the
 * consent and reports the agreed state to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXBoardManagerUserConsentTest {

    /**
     * Kept so restore can uninstall the server; it stays null when a test stops before
     * answerOkHttp runs, which is why restore checks it first.
     */
    private FakeOkHttpServer okHttp;

    /** Makes NXPOkHttp.client one whose interceptor answers GETs and POSTs with the given JSON. */
    private List<Request> answerOkHttp(String getJson, String postJson) throws Exception {
        // The responder chooses only by HTTP method, so any GET gets the popup body whatever its
        // path. The returned list is the server's running record of requests, read once the calls
        // have finished.
        okHttp = FakeOkHttpServer.install(request -> request.method().equals("GET") ? getJson : postJson);
        return okHttp.requests;
    }

    /**
     * Uninstalling hands NXPOkHttp.client back for later tests, and signing out keeps this session
     * from leaking into them.
     */
    @After
    public void restore() throws Exception {
        if (okHttp != null) okHttp.uninstall();
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void agreeingInTheConsentPopupReportsTheAgreedState() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // The ANDROID_ID is written before onCreate so that it is already there when startup reads
        // it.
        NXPApplicationManager.getInstance().onCreate(application);
        // A user with an id, a token and the email login type is signed in before the popup is
        // asked for; restore signs them out again.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The GET body carries agreement_status "0", nothing agreed, so the popup is shown. The
        // POST body carries status "1" and an agreed time, which the reported result must repeat
        // unchanged.
        List<Request> requests = answerOkHttp(
                "{\"result\":{\"placement_code\":\"newuser\",\"button_type\":\"2\",\"agreement_status\":\"0\","
                        + "\"contents_info\":{\"language\":\"en\",\"title\":\"Consent\",\"contents\":\"Agree?\","
                        + "\"single_button_name\":\"OK\",\"confirm_button_name\":\"Agree\",\"cancel_button_name\":\"No\"}}}",
                "{\"result\":{\"agreement_status\":\"1\",\"agreed_at\":\"2026-12-14T18:00:00Z\"}}");

        // A one-element array lets the lambda hand back the result, since a captured local must be
        // effectively final.
        NXPUserConsentStateResult[] reported = new NXPUserConsentStateResult[1];
        NPAccount.getInstance(activity).showUserConsentPopup(activity, "newuser", result -> reported[0] = result);
        // Waits for either the dialog or a result. The second condition ends the wait if the SDK
        // reports without showing anything; the dialog lookup below then finds nothing and the
        // test fails.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NUIUserConsentDialog") != null || reported[0] != null);

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NUIUserConsentDialog");
        assertTrue(dialog.getDialog().isShowing());
        // The path is used as the assertion message, so a failure prints the path that was
        // actually requested.
        assertTrue(requests.get(0).url().encodedPath(), requests.get(0).url().encodedPath().contains("/contents/consent-popup/"));

        // Taps within the click delay of the SDK's views are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click sends the agreement POST; the await below then waits until the listener has
        // received the parsed answer.
        dialog.getDialog().findViewById(R.id.btnPositive).performClick();
        FakeToyServer.await(() -> reported[0] != null);

        // Index 1 because the popup GET is index 0. The path must end with the placement code
        // newuser followed by /agreement.
        Request sent = requests.get(1);
        assertEquals("POST", sent.method());
        assertTrue(sent.url().encodedPath(), sent.url().encodedPath().endsWith("/newuser/agreement"));
        // Error code 0 is success. The status string "1" is expected back as the int 1, and the
        // agreed time as the same string the POST answered with.
        assertEquals(0, reported[0].errorCode);
        assertEquals(1, reported[0].getResult().getAgreementStatus());
        assertEquals("2026-12-14T18:00:00Z", reported[0].getResult().getAgreedAt());
    }
}
