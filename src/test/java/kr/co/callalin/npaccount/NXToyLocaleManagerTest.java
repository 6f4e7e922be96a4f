/*
 * Checks that a locale and country set on the shared NPAccount come back as letter codes and as
 * the "applocale" common field, and are sent as headers on an outgoing request. The request path
 * is cut off by putting a private Volley queue into the NXToyRequestPostman singleton through
 * reflection. That queue's network records the headers and fails every request, so the result
 * carries the connection-lost code and its localized error text. restore() undoes the swap and
 * clears locale and country, because the singletons outlive each test.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.stat.NXLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The SDK's locale and country set through NPAccount: read back as letter codes, sent with each
 * request, used for the SDK's own error texts, and carried in the analytics logs.
 */
@RunWith(RobolectricTestRunner.class)
public class NXToyLocaleManagerTest {

    /**
     * Set only by goOffline; restore() treats a non-null offlineQueue as the sign that the
     * postman's queue was swapped and must be put back.
     */
    private Field queueField;
    private Object savedQueue;
    private RequestQueue offlineQueue;

    @After
    public void restore() throws Exception {
        // Tests that never went offline leave the postman untouched, so there is nothing to stop
        // or restore.
        if (offlineQueue != null) {
            offlineQueue.stop();
            queueField.set(NXToyRequestPostman.getInstance(), savedQueue);
        }
        NXToyCommonPreferenceController.getInstance().setLocale(null);
        NXToyCommonPreferenceController.getInstance().setCountry(null);
        // The analytics copy of the app locale is reset from the now-cleared preference, so later
        // tests do not log with ja_JP.
        NXLog.getInstance().setAppLocale(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    @Test
    public void aJapaneseLocaleGoesOutWithRequestsAndGivesJapaneseErrorTexts() throws Exception {
        NPAccount account = NPAccount.getInstance(RuntimeEnvironment.getApplication());
        account.setLocale(NXLocale.LOCALE.JA_JP);
        account.setCountry(NXLocale.COUNTRY.Japan);

        assertEquals("ja_JP", account.getLocaleLetterCode());
        assertEquals("JP", account.getCountryLetterCode());
        assertEquals("ja_JP", account.getCommonField("applocale"));

        // The device is offline: the request gets no answer.
        Map<?, ?>[] headers = new Map<?, ?>[1];
        // This Network stands in for every request on the swapped queue: it keeps the first
        // request's headers and then fails as if there were no connection.
        goOffline(request -> {
            headers[0] = request.getHeaders();
            // Volley turns this error into an error delivery rather than a response, which the
            // postman reports as NETWORK_CONNECTION_LOST.
            throw new NoConnectionError();
        });
        NXToyResult[] result = new NXToyResult[1];
        account.getServiceInfo(r -> result[0] = r);
        // The callback is posted through the queue's main-looper delivery, so the test waits until
        // it has run.
        FakeToyServer.await(() -> result[0] != null);

        assertEquals("ja_JP", headers[0].get("acceptLanguage"));
        assertEquals("JP", headers[0].get("acceptCountry"));
        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), result[0].errorCode);
        assertEquals("要請に失敗しました。ネットワーク環境をチェックしてください。", result[0].errorText);
    }

    private void goOffline(com.android.volley.Network network) throws Exception {
        // requestQueue is private, so reflection both reads the live queue (kept for restore) and
        // replaces it.
        queueField = NXToyRequestPostman.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        savedQueue = queueField.get(NXToyRequestPostman.getInstance());
        // NoCache keeps cached responses out of the way, one network thread keeps requests in
        // order, and delivery posts results on the main looper as the SDK's callbacks expect.
        offlineQueue = new RequestQueue(new NoCache(), network, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        offlineQueue.start();
        queueField.set(NXToyRequestPostman.getInstance(), offlineQueue);
    }
}
