/*
 * Before every test, the SDK is started with enterToy on a live Activity against a FakeToyServer
 * that answers every request with null. User 5005 is then signed in, so each test runs on a
 * started, signed-in SDK. Each test drives one part. A local push is dispatched through the JNI
 * support class, its service is run by hand and its alarm fired. A purchase is answered by a
 * FakeOkHttpServer whose first request is inspected. An NXLog is sent while Methinks' logger is
 * watched, and the two Crashlytics calls are checked for their return value.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.stat.NXLogTest;
import com.callalin.platform.ui.localpush.NUILocalPushService;
import com.callalin.platform.ui.store.NUIStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.methinks.MTKSDK;
import okhttp3.Request;

/**
 * What the SDK's start (NPAccount.enterToy) sets up, on the app the host starts: local pushes reach
 * their receiver, the store is ready for a purchase, and Methinks gets the game's NXLogs. Crashlytics
 * is set up by the app's Firebase start.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountStartTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private Activity activity;
    private NPAccount account;
    /**
     * Set only by the purchase test; tearDown uninstalls it when it is present.
     */
    private FakeOkHttpServer okHttp;

    @Before
    public void start() throws Exception {
        FakeToyServer.install(call -> null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        NXToyResult[] started = new NXToyResult[1];
        account.enterToy(activity, result -> started[0] = result);
        FakeToyServer.await(() -> started[0] != null);
        // The user is signed in only after the start, so enterToy runs with no session.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("5005").setNpToken("np-token").setLoginType(1).build());
    }

    @After
    public void tearDown() throws Exception {
        if (okHttp != null) okHttp.uninstall();
        // Disposes the store's shared instance so it does not carry into the next test.
        NUIStore.Companion.dispose();
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void aLocalPushTheGameSchedulesIsPostedWhenItsAlarmFires() throws Exception {
        Base64.Encoder base64 = Base64.getEncoder();
        // Title and message are Base64-encoded in the JSON, and the assertions below expect the
        // plain text back on the notification.
        NPAccountJNISupport.dispatchLocalPush(account, activity, "{\"notificationID\":31,\"pushType\":2,\"title\":\""
                + base64.encodeToString("Stamina".getBytes()) + "\",\"message\":\"" + base64.encodeToString("Your stamina is full.".getBytes()) + "\"}");
        // Takes the service intent the dispatch started and runs it through create and one start
        // command by hand.
        Robolectric.buildIntentService(NUILocalPushService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Waits until the service has scheduled an alarm.
        FakeToyServer.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);

        // The player has left the game when the alarm fires.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), 1, null);
        // With the app's only process cached, the app is not in the foreground when the alarm
        // fires.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Sends the alarm's PendingIntent by hand, as the alarm firing would.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted.
        FakeToyServer.await(() -> shadowOf(notifications).size() == 1);

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Stamina", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stamina is full.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPurchaseAfterTheStartEntersTheStoreWithItsTicketAndPackage() throws Exception {
        // Answers every OkHttp request with delivery_v2 false; only the first request is examined.
        okHttp = FakeOkHttpServer.install(request -> "{\"delivery_v2\":false}");
        NXToyResult[] paid = new NXToyResult[1];

        account.billingPayment(new NXPPaymentInfo("gem_100"), activity, result -> paid[0] = result);
        FakeToyServer.await(() -> paid[0] != null);

        Request enter = okHttp.requests.get(0);
        assertTrue(enter.url().encodedPath().endsWith("/v1/enter"));
        // The ticket header is also the failure message, so a mismatch shows its value. It must
        // start with ttc.ne1.
        assertTrue(enter.header("x-toy-ticket"), enter.header("x-toy-ticket").startsWith("ttc.ne1."));
        assertEquals(application.getPackageName(), enter.url().queryParameter("package_name"));
    }

    @Test
    public void theGamesNXLogsReachMethinks() throws Exception {
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        // Collects every Methinks log line into a synchronized list.
        MTKSDK.INSTANCE.setLogger(messages::add);
        // A nanoTime string sets this run's log apart from any message logged earlier.
        String run = Long.toString(System.nanoTime());

        account.sendNXLog("match_end", "{\"run\":\"" + run + "\"}");

        // Passes once a handleNXLog line carrying this run's id appears.
        NXLogTest.await(() -> messages.stream().anyMatch(m -> m.startsWith("[MTK] handleNXLog") && m.contains(run)));
    }

    @Test
    public void crashlyticsCallsReturnNormally() {
        // Both Crashlytics calls must return true.
        assertTrue(account.addCrashlyticsLog("entered the lobby"));
        assertTrue(account.recordCrashlyticsException(new IllegalStateException("lobby failed")));
    }
}
