/*
 * Checks that NPARequest.requestGet, given a connection that answers 204 No Content, reports that
 * status and a null body instead of failing on the empty answer.
 */
package com.callalin.platform.stat.analytics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/** Reading the server's answer to an analytics request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPARequestTest {

    @Test
    public void answerWithoutBodyGivesItsStatusAndNoBody() throws Exception {
        // The stub never opens a socket, and only the response code carries data, so the request
        // sees nothing but the status.
        HttpURLConnection noContent = new HttpURLConnection(new URL("https://log.example/v1")) {
            @Override public int getResponseCode() { return HTTP_NO_CONTENT; }
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
        };

        // A Builder with no settings is enough because the connection is passed to requestGet
        // directly.
        NPAResponse response = new NPARequest.Builder().build().requestGet(noContent);

        assertEquals(HttpURLConnection.HTTP_NO_CONTENT, response.getStatusCode());
        assertNull(response.getBody());
    }
}
