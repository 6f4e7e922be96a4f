/*
 * Checks the community lookup followed by the badge count, called the way the engine bridge calls
 * it. The NPAccount singleton is cleared by reflection, so the bridge works on an instance built
 * from the Application. The in-memory OkHttp server answers /badge paths with a count of 3 and
 * every other path with the community record, so unrelated SDK traffic gets an answer too. The
 * server and the signed-in user are process-wide, so restore removes both.
 */
package kr.co.callalin.npaccount.community;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import okhttp3.Request;

/**
 * The community alarm: NPAccount.getCommunityAlarmInfo, asked as the engine asks it with no activity
 * held, finds the user's community and reports its count of new records from the community servers
 * (answered in memory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPCommunityAlarmInfoTest {

    /**
     * Kept for restore, which skips the uninstall while this is still null.
     */
    private FakeOkHttpServer okHttp;

    /** Makes NXPOkHttp.client answer the community lookup and the badge count in memory. */
    private List<Request> answerOkHttp() throws Exception {
        // Routing is by path suffix. A path ending in /badge gets newRecordNum 3; any other
        // request, the community lookup included, gets community 77.
        okHttp = FakeOkHttpServer.install(request -> request.url().encodedPath().endsWith("/badge")
                ? "{\"result\":{\"newRecordNum\":3}}"
                : "{\"communityId\":77,\"userTitle\":\"FC Community\",\"alias\":\"fc\"}");
        return okHttp.requests;
    }

    @After
    public void restore() throws Exception {
        if (okHttp != null) okHttp.uninstall();
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void alarmInfoReportsTheNewRecordCountOfTheUsersCommunity() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // The engine asks through a facade that holds no activity (NPAccountJNISupport).
        Field facade = NPAccount.class.getDeclaredField("instance");
        facade.setAccessible(true);
        // Setting the static field to null drops any NPAccount left by earlier tests, so
        // getInstance below builds a new one from the Application.
        facade.set(null, null);
        List<Request> requests = answerOkHttp();

        NXPCommunityAlarmInfoResult[] reported = new NXPCommunityAlarmInfoResult[1];
        // The listener may be called after this returns, so the test polls for the stored result
        // instead of reading it straight away.
        NPAccountJNISupport.getCommunityAlarmInfo(NPAccount.getInstance(application), result -> reported[0] = result);
        FakeToyServer.await(() -> reported[0] != null);

        assertEquals(0, reported[0].errorCode);
        // The count 3 comes straight from the /badge answer, which shows the badge request was
        // made and parsed.
        assertEquals(3, reported[0].result.newRecordNum);
        // Other SDK calls (the event keys) may go out meanwhile; the badge count is the last /badge one.
        Request badge = requests.stream().filter(request -> request.url().encodedPath().endsWith("/badge"))
                .reduce((first, second) -> second).orElseThrow(AssertionError::new);
        // The last /badge request must go to the box API's v1 badge path.
        assertTrue(badge.url().encodedPath(), badge.url().encodedPath().endsWith("/box-api/v1/badge"));
        // The header is "Toy " followed by the npToken set above, so token-1 gives "Toy token-1".
        assertEquals("Toy token-1", badge.header("Authorization"));
    }
}
