/*
 * Drives NFOAPI requests through Robolectric against FakeAppServer, which records each call and
 * answers from a per-test handler. Each test then checks what reached the server and what the
 * listener received. Every test starts from the key and tokens stored in setUp, and the stored
 * expiry alone decides whether a token refresh goes out before the real call. Replies reach the
 * listener asynchronously, so each test blocks on a Result latch through FakeAppServer.await
 * before asserting. The refresh tests hold the refresh reply on a second latch until both requests
 * have been issued.
 */
package com.callalin.fo4.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Header;
import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.network.model.NFOV5MainInitResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * NFOAPI against an in-memory app server: AES bodies with a fresh IV, the access-token refresh that
 * runs first when the token expires within an hour, and errors sent in the ERROR-INFO header.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOAPITest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";

    private NFOPrefCtl mPref;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance so this test's values are written to the instance obtained after
        // the reset.
        FakeAppServer.resetSingletons();
        mPref = NFOPrefCtl.getInstance();
        mPref.setEncKey(ENC_KEY);
        // The NP token is what a refresh sends as npToken; old-token is the header value expected
        // whenever no refresh runs.
        mPref.setNPToken("np-token");
        mPref.setAccessToken("old-token");
    }

    /**
     * Collects one listener outcome. done opens once on either success or error, and value holds
     * the success result. errorCode stays 0 unless onError ran, so the tests read 0 as no error.
     */
    private static class Result<T> {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> value = new AtomicReference<>();
        /**
         * volatile so a write from whichever thread runs the callback is visible to the test
         * thread after the wait.
         */
        volatile int errorCode;
        volatile String errorText;

        NFOAPI.NFOAPIListener<NFOAPIResult> listener() {
            return new NFOAPI.NFOAPIListener<NFOAPIResult>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onComplete(NFOAPIResult result) {
                    // Unchecked cast: T must match the result class given to the NFOAPI
                    // constructor, or reading value fails with ClassCastException.
                    value.set((T) result);
                    done.countDown();
                }

                @Override
                public void onError(int code, String text, NFOAPIResult result) {
                    errorCode = code;
                    errorText = text;
                    done.countDown();
                }
            };
        }
    }

    @Test
    public void encryptsRequestWithEncKeyAndParsesEncryptedReply() throws Exception {
        // Two hours out is beyond the refresh window, so the single recorded call is the request
        // itself.
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        FakeAppServer server = FakeAppServer.install(ENC_KEY, call ->
                "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"pushActivated\":true,\"unReadNoticeboxCount\":3}}");

        Result<NFOV5MainInitResult> result = new Result<>();
        new NFOAPI<>(RuntimeEnvironment.getApplication(), null, NFOV5MainInitResult.class, NFOAPI.CRYPTTYPE.ENC)
                .request("/v5/main/init/", new JSONObject().put("a", 1), result.listener());

        FakeAppServer.await(() -> result.done.getCount() == 0);
        assertEquals(1, server.calls.size());
        FakeAppServer.Call call = server.calls.get(0);
        assertEquals("https://app-api.example/v5/main/init/", call.url);
        // The stored token goes out unchanged because no refresh ran.
        assertEquals("old-token", call.headers.get("access-token"));
        assertEquals("A", call.headers.get("os-type"));
        // The recorded body reads back as the same JSON that was passed to request.
        assertEquals(1, new JSONObject(call.body).getInt("a"));
        assertTrue(result.value.get().pushActivated);
        assertEquals(3, result.value.get().unReadNoticeboxCount);
    }

    /**
     * Sends a push setting edit and then a main init while the token is stale, lets the refresh
     * answer once both are queued, and waits for both results.
     */
    private static void requestBothWhileRefreshing(Result<NFOAPIVoidResult> first, Result<NFOV5MainInitResult> second,
                                                   CountDownLatch secondQueued) throws Exception {
        new NFOAPI<>(RuntimeEnvironment.getApplication(), null, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC)
                .request("/conf/pushactive/edit/", null, first.listener());
        new NFOAPI<>(RuntimeEnvironment.getApplication(), null, NFOV5MainInitResult.class, NFOAPI.CRYPTTYPE.ENC)
                .request("/v5/main/init/", null, second.listener());
        // Counted down only after both requests are issued. The refresh handler waits on this
        // latch, so the second request is certain to arrive while the refresh is still open.
        secondQueued.countDown();

        FakeAppServer.await(() -> first.done.getCount() == 0);
        FakeAppServer.await(() -> second.done.getCount() == 0);
    }

    @Test
    public void refreshesTokenFirstAndReplaysCallsQueuedMeanwhile() throws Exception {
        // Ten minutes left is inside the one-hour window, so the refresh runs first; newExpiry, a
        // day out, is what it should store.
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 600000L);
        long newExpiry = System.currentTimeMillis() + 24 * 3600000L;
        CountDownLatch secondQueued = new CountDownLatch(1);
        FakeAppServer server = FakeAppServer.install(ENC_KEY, call -> {
            if (call.url.endsWith("/auth/accesstoken/")) {
                try {
                    // Only the refresh reply is held; the replayed calls are answered at once. If
                    // ten seconds pass, the reply goes out anyway and the assertions decide.
                    secondQueued.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Turning an interrupt into an AssertionError keeps the handler from replying
                    // early.
                    throw new AssertionError(e);
                }
                return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"accessToken\":\"new-token\",\"accessTokenExpireDate\":" + newExpiry + "}}";
            }
            return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"unReadNoticeboxCount\":2}}";
        });

        Result<NFOAPIVoidResult> first = new Result<>();
        Result<NFOV5MainInitResult> second = new Result<>();
        requestBothWhileRefreshing(first, second, secondQueued);
        // Both calls succeed, each parsed into its own result class.
        assertEquals(0, first.errorCode);
        assertEquals(0, second.errorCode);
        assertEquals(2, second.value.get().unReadNoticeboxCount);
        // Three calls: the refresh first, then each queued request once, both carrying the token
        // the refresh returned.
        assertEquals(3, server.calls.size());
        assertEquals("https://app-api.example/auth/accesstoken/", server.calls.get(0).url);
        assertEquals("np-token", new JSONObject(server.calls.get(0).body).getString("npToken"));
        for (int i = 1; i < 3; i++) {
            assertEquals("new-token", server.calls.get(i).headers.get("access-token"));
        }
        assertEquals("new-token", mPref.getAccessToken());
        assertEquals(newExpiry, mPref.getAccessTokenExpireDate());
    }

    @Test
    public void failedRefreshSendsErrorToCallsQueuedMeanwhile() throws Exception {
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 600000L);
        CountDownLatch secondQueued = new CountDownLatch(1);
        // Every call waits on the latch, so the refresh is answered only after both requests are
        // issued. Its 2001 reply makes the refresh fail.
        FakeAppServer.install(ENC_KEY, call -> {
            try {
                secondQueued.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return "{\"errorCode\":2001,\"errorText\":\"bad token\",\"result\":{}}";
        });

        Result<NFOAPIVoidResult> first = new Result<>();
        Result<NFOV5MainInitResult> second = new Result<>();
        requestBothWhileRefreshing(first, second, secondQueued);
        // The first request gets the server's 2001 as sent, while the queued second one gets
        // NFOAPI_ERROR instead of the server's code.
        assertEquals(2001, first.errorCode);
        assertEquals(NFOAPI.NFOAPI_ERROR, second.errorCode);
    }

    @Test
    public void reportsErrorSentInHeader() throws Exception {
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        // The handler returns no body, so the only error is the ERROR-INFO header. Its code and
        // text fields must become the listener's errorCode and errorText.
        FakeAppServer.install(ENC_KEY, call -> null, new Header("ERROR-INFO", "{\"code\":2002,\"text\":\"expired\"}"));

        Result<NFOAPIVoidResult> result = new Result<>();
        new NFOAPI<>(RuntimeEnvironment.getApplication(), null, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC)
                .request("/conf/pushactive/edit/", null, result.listener());

        FakeAppServer.await(() -> result.done.getCount() == 0);
        assertEquals(2002, result.errorCode);
        assertEquals("expired", result.errorText);
    }
}
