/*
 * A single test installs a FakeToyServer that answers every call with the same success body
 * carrying an ip. It then runs getServiceInfo and getPublicIP one after the other, waiting for
 * each before starting the next, so the request order is fixed. Exactly two requests must go out,
 * each result must come back under its own request tag, and both must carry PARSE_ERR5.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Service information and the public IP through NPAccount: each asks its own server path, and the
 * answer, sealed with the SDK's common key (redacted here), ends in the decrypt error under the
 * call's own tag.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountServiceInfoTest {

    @Test
    public void serviceInfoAndPublicIpAskTheirPathsAndReportUnderTheirTags() throws Exception {
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"ip\":\"203.0.113.9\"}}");
        NPAccount account = NPAccount.getInstance(RuntimeEnvironment.getApplication());
        // Slot 0 takes the service info result and slot 1 the public IP result.
        NXToyResult[] results = new NXToyResult[2];

        account.getServiceInfo(r -> results[0] = r);
        FakeToyServer.await(() -> results[0] != null);
        account.getPublicIP(r -> results[1] = r);
        FakeToyServer.await(() -> results[1] != null);

        assertEquals(2, server.calls.size());
        // anyMatch leaves the service info request's position open, while the public IP request
        // must be the second one sent.
        assertEquals(true, server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/getServiceInfo.nx")));
        assertEquals(true, server.calls.get(1).url.endsWith("/sdk/getPublicIP.nx"));
        assertEquals(NXToyRequestTag.GetSvcInfo.getValue(), results[0].requestTag);
        assertEquals(NXToyRequestTag.GetPublicIP.getValue(), results[1].requestTag);
        for (NXToyResult result : results) {
            assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), result.errorCode);
        }
    }
}
