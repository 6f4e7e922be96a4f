/*
 * Runs NPAccount.showCommunity end to end under Robolectric. answerOkHttp replaces the OkHttp
 * client with one that answers every request with one fixed JSON body and hands back the list of
 * captured requests. restoreOkHttp uninstalls that client after the test, whether or not the test
 * passed. The test signs in, asks for the community, and waits until a fragment appears or the
 * failure listener fires. It then checks the title text, clicks close and reads what the close
 * listener got.
 */
package com.callalin.platform.ui.community;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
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
import android.view.View;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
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
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import okhttp3.Request;

/**
 * The community opened by NPAccount.showCommunity: the community server's answer (from a test-local
 * OkHttp client that answers in memory) opens NUICommunityDialog titled with the community, and its
 * close button dismisses it and tells the close listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUICommunityDialogTest {

    private FakeOkHttpServer okHttp;

    /** Makes NXPOkHttp.client one whose interceptor answers every call with the given JSON. */
    private List<Request> answerOkHttp(String json) throws Exception {
        // Kept in the field so that the @After method can uninstall it.
        okHttp = FakeOkHttpServer.install(request -> json);
        return okHttp.requests;
    }

    @After
    public void restoreOkHttp() throws Exception {
        // Null when the test stopped before installing the fake.
        if (okHttp != null) okHttp.uninstall();
    }

    @Test
    public void showCommunityOpensTheCommunityAndClosingItTellsTheCloseListener() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // communityId 77 with userTitle "FC Community"; the dialog has to show that title.
        List<Request> requests = answerOkHttp("{\"communityId\":77,\"userTitle\":\"FC Community\",\"alias\":\"fc\"}");

        NXToyCloseResult[] closed = new NXToyCloseResult[1];
        Object[] failed = new Object[1];
        // The close and failure listeners each write into a one-element array that the test reads
        // afterwards.
        NPAccount.getInstance(activity).showCommunity(activity, null, result -> closed[0] = result, result -> failed[0] = result);
        // Waiting for either outcome means a failed request also ends the wait, and the next
        // assert then reports it.
        FakeToyServer.await(() -> activity.getFragmentManager().getFragments().size() > 0 || failed[0] != null);

        assertNull(failed[0]);
        // Only the first captured request is checked; the body answers every path the same way.
        assertTrue(requests.get(0).url().encodedPath().endsWith("/api/v1/community"));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof NUICommunityDialog);
        assertTrue(dialog.getDialog().isShowing());
        ArrayList<View> title = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(title, "FC Community", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the dialog window shows the community's title.
        assertEquals(1, title.size());

        // Moves the clock on a second before the click, as the other dialog tests do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(closed[0]);
        assertEquals("community", closed[0].screenName);
        // The close result names the screen "community" and carries ShowCommunity's request tag.
        assertEquals(NXToyRequestTag.ShowCommunity.getValue(), closed[0].requestTag);
        // The dialog is removed from the fragment manager, not only hidden.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }
}
