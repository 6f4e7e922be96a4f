/*
 * Checks the static upload-host settings of NPALogSendWorker. setDomain takes a host only at a
 * priority no lower than the stored one and only with an http or https scheme. getDomain rebuilds
 * the URL from the stored protocol, the stored host and a fixed endpoint.
 */
package com.callalin.platform.stat.analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Where logs are uploaded: the host comes from settings of rising priority, and the URL is built
 * from protocol, host and endpoint.
 */
public class NPALogSendWorkerTest {
    /**
     * Both values are read when the test instance is built, before any setDomain call, so restore
     * can put them back.
     */
    private final String host = NPALogSendWorker.logSendHostUri;
    private final String protocol = NPALogSendWorker.logProtocol;

    @After
    public void restore() {
        NPALogSendWorker.logSendHostUri = host;
        NPALogSendWorker.logProtocol = protocol;
        // The level is reset to 0 so a HIGH level left by this test cannot make the next test's
        // MIDDLE-level setDomain return false.
        NPALogSendWorker.priorityLevel = 0;
    }

    @Test
    public void uploadHostFollowsTheHighestPrioritySetting() {
        assertTrue(NPALogSendWorker.setDomain("http://logs.test/client.all.secure", NPALogSendWorker.PRIORITY_MIDDLE_LEVEL));
        assertEquals("http://logs.test/client.all.secure", NPALogSendWorker.getDomain());

        // A lower priority cannot replace it; the same or a higher one can.
        assertFalse(NPALogSendWorker.setDomain("low.test", NPALogSendWorker.PRIORITY_LOW_LEVEL));
        assertTrue(NPALogSendWorker.setDomain("region.test/api/v2/nxlogs", NPALogSendWorker.PRIORITY_HIGH_LEVEL));
        // Of "region.test/api/v2/nxlogs" only the host is kept: the given path is dropped, the
        // endpoint stays client.all.secure and the protocol stays http.
        assertEquals("http://region.test/client.all.secure", NPALogSendWorker.getDomain());

        // Only http and https are taken.
        assertFalse(NPALogSendWorker.setDomain("ftp://other.test", NPALogSendWorker.PRIORITY_HIGH_LEVEL));
        assertEquals("http://region.test/client.all.secure", NPALogSendWorker.getDomain());
    }
}
