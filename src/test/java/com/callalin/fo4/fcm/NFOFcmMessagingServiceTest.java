/*
 * Runs the FCM service under Robolectric to check both of its entry points. onMessageReceived
 * turns a data map into a notification and broadcasts, and onNewToken posts the token to
 * FakeAppServer. Each test first calls with no EncKey stored and asserts that nothing happens,
 * then stores the key and repeats, so the stored key gates both paths. setUp resets the
 * singletons, gives the access token a future expiry and creates the service before a test uses
 * it. Results are read from the shadow notification manager and the application's broadcast list.
 */
package com.callalin.fo4.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Push: a data message becomes a notification that opens NFOExternalLinkActivity and refreshes the
 * alert badge (pushType 3 also reports the Nexon cash charge); a new FCM token is sent to
 * /conf/pushkey/edit/. Both only once an EncKey is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOFcmMessagingServiceTest {
    /**
     * Fixed key stored through NFOPrefCtl once a test wants the service to act; the token test
     * also passes it to FakeAppServer.install.
     */
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";

    private NFOFcmMessagingService mService;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        // 2 * 3600000 ms puts the expiry two hours ahead, so the stored access token is not
        // expired while a test runs.
        NFOPrefCtl.getInstance().setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mService = Robolectric.buildService(NFOFcmMessagingService.class).create().get();
        mNotifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Scans every broadcast the application has sent so far, so it finds an action sent at any
     * point in the test, not only the latest one.
     */
    private static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void cashPushBecomesANotificationThatOpensTheLink() throws Exception {
        // extraData travels as one JSON string. Its title and landing URL end up in the
        // notification and its tap intent, and the whole string is forwarded unchanged in the
        // cash-charge broadcast.
        String extraData = "{\"title\":\"Nexon Cash\",\"landingURL\":\"https://m.lounge-web.example/cash\","
                // A picture that cannot be loaded: the notification falls back to plain big text.
                + "\"pushImageURL\":\"file:///nonexistent/push.png\"}";
        Map<String, String> data = new HashMap<>();
        data.put("pushType", "3");
        data.put("noticeBoxId", "41");
        data.put("isHtmlMessage", "true");
        // isHtmlMessage is true, so the bold tags are dropped and the text assertions below see
        // plain "1000 cash charged".
        data.put("msg", "<b>1000</b> cash charged");
        data.put("extraData", extraData);
        RemoteMessage message = new RemoteMessage.Builder("fo4@fcm.googleapis.com").setData(data).build();

        mService.onMessageReceived(message);
        // Runs main-looper work due up to two seconds ahead, so a notification would already be
        // posted if the keyless message had been handled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("no EncKey: ignored", 0, shadowOf(mNotifications).size());

        NFOPrefCtl.getInstance().setEncKey(ENC_KEY);
        mService.onMessageReceived(message);
        // The wait allows for the notification being posted asynchronously after the second, keyed
        // call.
        FakeAppServer.await(() -> shadowOf(mNotifications).size() == 1);

        Notification notification = shadowOf(mNotifications).getAllNotifications().get(0);
        assertEquals("Nexon Cash", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1000 cash charged", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1000 cash charged", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull("bundled large icon", notification.getLargeIcon());
        assertEquals(NotificationCompat.BigTextStyle.class,
                NotificationCompat.Style.extractStyleFromNotification(notification).getClass());

        // The content intent is a PendingIntent; the shadow exposes the Intent it wraps. That
        // Intent targets NFOExternalLinkActivity and carries the push type and the landing URL
        // under the name landingURLForPush.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NFOExternalLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, tap.getIntExtra("pushType", -1));
        assertEquals("https://m.lounge-web.example/cash", tap.getStringExtra("landingURLForPush"));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent charge = null;
        // Keeps the last broadcast with the cash-charge action, whose extra must be the extraData
        // string byte for byte.
        for (Intent intent : broadcasts) {
            if ("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE".equals(intent.getAction())) charge = intent;
        }
        assertEquals(extraData, charge.getStringExtra("nexonCashChargeResult"));
        // The noticeBoxId "41" from the data map is stored as the push alert id, read back as a
        // long.
        assertEquals(41L, NFOPrefCtl.getInstance().getPushAlertID());
        // The badge refresh is asserted only after another second of main-looper work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sent("com.callalin.fo4.action.PUSH_ALERT_REFRESH"));
    }

    @Test
    public void newTokenIsSentOnceAKeyIsStored() throws Exception {
        // Every call gets the same success reply; server.calls records each request's URL and body
        // in order.
        FakeAppServer server = FakeAppServer.install(ENC_KEY, call -> "{\"errorCode\":0,\"errorText\":\"\",\"result\":{}}");

        mService.onNewToken("fcm-token-1");
        // With no key the token is dropped. Idling the looper lets any posted send run before the
        // count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("no EncKey: not sent", 0, server.calls.size());

        NFOPrefCtl.getInstance().setEncKey(ENC_KEY);
        mService.onNewToken("fcm-token-2");
        FakeAppServer.await(() -> server.calls.size() == 1);
        // Only the token from after the key was stored goes out, in the pushKey field of the JSON
        // body, so exactly one call appears.
        assertEquals("https://app-api.example/conf/pushkey/edit/", server.calls.get(0).url);
        assertEquals("fcm-token-2", new JSONObject(server.calls.get(0).body).getString("pushKey"));
    }
}
