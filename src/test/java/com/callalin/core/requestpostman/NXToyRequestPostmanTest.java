/*
 * Checks that a request still completes when the server's reply is not JSON: the listener receives
 * a result whose error code is PARSE_ERR1. The test initialises the preference and
 * application-config singletons with the test application context and installs a fake server that
 * answers with plain text. It then posts a board request through the postman singleton and waits
 * until the listener has been called.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.request.NXToyBoaraGetNewRecordNumRequest;

/** What an asynchronous request's listener gets for the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXToyRequestPostmanTest {

    @Test
    public void aBoaraAnswerThatIsNotJsonReachesTheListenerAsAParseError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each singleton is given the Robolectric application context before any request is
        // posted.
        NXPToyApplicationPreferences.getInstance().initialize(context);
        NXPApplicationConfigManager.getInstance().initialize(new NXPContextInterface() {
            @Override public Context getApplicationContext() { return context; }
            @Override public Context getBaseContext() { return context; }
        });
        NXToyCommonPreferenceController.getInstance().initialize(context);
        // Every call gets the same plain-text body, whatever its URL.
        FakeToyServer.install(call -> "Service Unavailable");

        List<NXToyResult> results = new ArrayList<>();
        // results::add collects each result the listener receives; the answer arrives
        // asynchronously, so the test waits below instead of reading results at once.
        NXToyRequestPostman.getInstance().postRequest(new NXToyBoaraGetNewRecordNumRequest("sender-1"), results::add);
        FakeToyServer.await(() -> !results.isEmpty());

        // Only the first result is checked, and it is compared by the numeric code of PARSE_ERR1.
        assertEquals(NXToyErrorCode.PARSE_ERR1.getCode(), results.get(0).errorCode);
    }
}
