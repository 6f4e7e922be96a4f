/*
 * Runs push through NPAccount under Robolectric with the push server faked in memory.
 * answerPushServer installs a FakeOkHttpServer that records the JSON body of every /sdk/push/token
 * request in registrations, which the tests poll with FakeToyServer.await. setUp stores ANDROID_ID
 * before the application manager starts, then builds the service, the fake server, an Activity and
 * the account; tearDown runs the push finalizer, signs out and uninstalls the fake so the next
 * test starts with no token, observer or user. Sign-in is faked by handing the session manager an
 * updated user, and device state (notification permission, running processes, Play services) comes
 * from Robolectric shadows.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.push.NUIPush;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.gcm.NXPFcmMessagingService;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * Push through NPAccount: the token FCM hands the SDK is registered for the signed-in user, and by
 * registerPush for the next one; pushInit on a device without Play services says so; the device's
 * notification status and settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPPushTest {

    /**
     * Synchronized so the fake server's handler can add to it while the test thread checks its
     * size.
     */
    private final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<>());
    private Application application;
    private Activity activity;
    private NPAccount account;
    /**
     * Kept so tearDown can uninstall the fake.
     */
    private FakeOkHttpServer okHttp;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c44");
        NXPApplicationManager.getInstance().onCreate(application);
        NXPService.getInstance();
        answerPushServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The SDK analytics' start-up probe for its debug app (basetech://) is not this test's.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        // The push module keeps the last token and the session observer pushInit adds for the process.
        NUIPush.Companion.getFinalizer().finalize();
        // Signing out after the finalizer leaves the session empty for the next test.
        NXToySessionManager.getInstance().onUpdateUser(null);
        okHttp.uninstall();
    }

    /** Answers the push server (OkHttp, NXPOkHttp.client) in memory; records the token registrations. */
    private void answerPushServer() throws Exception {
        // Every request gets an empty body; only token registrations are recorded, other requests
        // are answered and dropped.
        okHttp = FakeOkHttpServer.install(request -> {
            if (request.url().encodedPath().endsWith("/sdk/push/token")) {
                try {
                    // A body that is not JSON fails the test through AssertionError instead of
                    // being skipped.
                    registrations.add(new JSONObject(FakeOkHttpServer.body(request)));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
            return "";
        });
    }

    /**
     * Puts a guest user with this id and np token into the session; a token registration takes its
     * npToken from here.
     */
    private static void signIn(String userId, String npToken) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(userId).setNpToken(npToken).setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
    }

    @Test
    public void theFcmTokenIsRegisteredForTheSignedInUser() throws Exception {
        signIn("4010104", "np-token-4");

        // FCM hands the SDK's messaging service a token: it is registered for this user.
        Robolectric.buildService(NPFcmMessagingService.class).create().get().onNewToken("fcm-token-4");
        FakeToyServer.await(() -> registrations.size() == 1);
        assertEquals("fcm-token-4", registrations.get(0).getString("pushToken"));
        assertEquals("np-token-4", registrations.get(0).getString("npToken"));

        // Another user signs in; registerPush registers the same token for them.
        signIn("4010105", "np-token-5");
        NXToyResult[] registered = new NXToyResult[1];
        // registerPush hands over no token, so it must reuse the one the service got.
        account.registerPush(result -> registered[0] = result);
        FakeToyServer.await(() -> registered[0] != null);
        assertEquals(0, registered[0].errorCode);
        assertEquals(NXToyRequestTag.RegisterPush.getValue(), registered[0].requestTag);
        // Two registrations in all: the second is for user 4010105 with the same FCM token.
        assertEquals(2, registrations.size());
        assertEquals("fcm-token-4", registrations.get(1).getString("pushToken"));
        assertEquals("np-token-5", registrations.get(1).getString("npToken"));

        // No usable Play services on this device: pushInit reports their status with the token it holds.
        int playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application);
        // The test depends on Play services being unusable on this device, so it checks that
        // first.
        assertNotEquals(ConnectionResult.SUCCESS, playServices);
        NPPushInitializeResult[] initialized = new NPPushInitializeResult[1];
        account.pushInit(activity, result -> initialized[0] = result);
        FakeToyServer.await(() -> initialized[0] != null);
        // pushInit returns the Play services status itself as its error code and still carries the
        // kept token.
        assertEquals(playServices, initialized[0].errorCode);
        assertEquals("fcm-token-4", initialized[0].getResult().getToken());

        NXToyResult[] unregistered = new NXToyResult[1];
        account.unregisterPush(result -> unregistered[0] = result);
        // No await here: the assertion relies on unregisterPush calling the listener before it
        // returns.
        assertEquals(0, unregistered[0].errorCode);
        assertEquals(NXToyRequestTag.UnregisterPush.getValue(), unregistered[0].requestTag);
    }

    @Test
    public void notificationStatusFollowsTheDeviceAndTheSettingsPageOpensForThisApp() {
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        NPDeviceNotificationStatus[] status = new NPDeviceNotificationStatus[1];

        account.getDeviceNotificationStatus(activity, result -> status[0] = result);
        // Notifications start enabled on the shadow, so the status reads Authorized.
        assertEquals(NPDeviceNotificationStatus.Authorized, status[0]);

        shadowOf(notifications).setNotificationsEnabled(false);
        // openDeviceNotificationSettings both reports the current status, Denied after the switch
        // above, and opens the page.
        account.openDeviceNotificationSettings(activity, result -> status[0] = result);
        assertEquals(NPDeviceNotificationStatus.Denied, status[0]);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The page must be the app notification settings, aimed at this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(application.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void theOlderServicePostsALocalPushThatArrivesInTheBackground() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), 1, null);
        // A cached importance makes the app look backgrounded, the case in which the local push
        // must appear as a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Bundle push = new Bundle();
        // Every value goes in as a string, the local-push flag included.
        push.putString("isLocalPush", "true");
        push.putString("notificationID", "31");
        push.putString("title", "Stamina");
        push.putString("message", "Your stamina is full.");

        // A local push's receiver is made with its no-arg constructor (NUINotification).
        new NXPFcmMessagingService().onLocalPush(application, push);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, with its title and text taken from the bundle.
        FakeToyServer.await(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Stamina", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stamina is full.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
