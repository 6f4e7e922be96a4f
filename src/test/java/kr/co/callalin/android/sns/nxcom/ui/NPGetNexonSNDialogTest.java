/*
 * Drives NPAccount.getNexonSN through its membership dialog: setUp gives a signed-in guest
 * session, Naver client meta-data and started providers. The test lists the dialog's membership
 * buttons, taps Naver, waits for the alert carrying the decrypt error, then closes the dialog and
 * checks that exactly one cancel result arrives. The tap helper moves the clock forward before
 * each click so the click delay does not drop it, and texts gathers an alert's visible text for
 * assertions. The After method clears the user so the next test starts signed out.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.common.NUIAlertDialog;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * NPAccount.getNexonSN: the membership dialog lists the memberships; a Naver sign-in there asks
 * the server for the member SN (COMMON-sealed, so it ends in the decrypt error, shown in an alert
 * while the dialog stays open), and closing the dialog reports a cancel with no last membership
 * sign-in kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPGetNexonSNDialogTest {

    /**
     * Built fresh in setUp, after NXPApplicationManager.onCreate and the session setup.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // The app's manifest names no Naver client; this device has one.
        Bundle metaData = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("NAVER_OAUTH_CLIENT_ID", "naver-client");
        metaData.putString("NAVER_OAUTH_CLIENT_SECRET", "naver-secret");
        metaData.putString("NAVER_OAUTH_CLIENT_NAME", "FC Lounge");
        NXPApplicationManager.getInstance().onCreate(application);
        // A signed-in guest user with a token, so getNexonSN has a session to work from.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1001").setNpToken("token-a").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        // Cleared here so the final null check shows that closing the dialog kept no membership
        // sign-in, rather than one left over from another run.
        NXToySessionManager.getInstance().updateLastNexonAuthenticationInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK has started and built its providers, as after NPAccount.initialize.
        NXPService.getInstance();
        NXPProviderManager.getInstance().initialize(activity);
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Advances the clock one second, clicks, then idles the main looper so work posted by the
     * click runs before the caller checks anything.
     */
    private static void tap(View view) {
        // Taps closer than the click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the view tree depth first, one line per visible TextView; visibility is checked only
     * on TextViews, so children of a hidden ViewGroup are still collected.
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

    @Test
    public void aNaverSignInAsksForTheMemberSnAndClosingReportsACancel() throws Exception {
        // Every request gets the same success answer, and the server records each call so the
        // endpoint can be checked later.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"nexonSN\":\"77001\"}}");
        List<NXToyResult> results = new ArrayList<>();

        NPAccount.getInstance(activity).getNexonSN(activity, true, results::add);
        // Idling runs the fragment transaction, so the dialog fragment can be found by its tag.
        ShadowLooper.idleMainLooper();
        NPGetNexonSNDialog fragment = (NPGetNexonSNDialog) activity.getFragmentManager().findFragmentByTag(NPGetNexonSNDialog.TAG);
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());

        RecyclerView list = dialog.findViewById(R.id.midContainer);
        // Measuring 1080 wide and up to 4000 tall, then laying out, makes the RecyclerView bind
        // its rows so their buttons can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View naver = null;
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.login_button);
            types.add(button.getTag());
            // Each row's login button is tagged with its login type value; the Naver one is kept
            // for the tap. If no row carries that tag, naver stays null and the tap throws.
            if (button.getTag().equals(NXToyLoginType.LoginTypeNaver.getValue())) naver = button;
        }
        // The list of tags is the failure message, so a missing entry shows what was listed
        // instead.
        assertTrue(types.toString(), types.contains(NXToyLoginType.LoginTypeNXCom.getValue()));

        tap(naver);
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NUIAlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // The last recorded call must be the member SN lookup, so the Naver sign-in reached the
        // server.
        assertTrue(server.calls.get(server.calls.size() - 1).url.endsWith("/sdk/getNexonSNByMembershipId.nx"));

        String alert = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The fake server answers errorCode 0, yet the alert must carry the decrypt error, while
        // the membership dialog stays open behind it.
        assertTrue(alert, alert.contains("fail to decrypt"));
        assertTrue(dialog.isShowing());
        // The error goes only to the alert; the caller has not been answered yet.
        assertTrue(results.isEmpty());

        tap(dialog.findViewById(R.id.closeBtn));

        // Closing gives exactly one result, a user cancel tagged GetNexonSN, and removes the
        // fragment.
        assertEquals(1, results.size());
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.GetNexonSN.getValue(), results.get(0).requestTag);
        assertFalse(fragment.isAdded());
        assertNull(NXToySessionManager.getInstance().getLastNexonAuthenticationInfo());
    }
}
