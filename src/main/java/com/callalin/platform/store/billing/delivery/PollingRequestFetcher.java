/*
 * A single-method factory that the polling loop calls once per poll to get the request it sends.
 */
package com.callalin.platform.store.billing.delivery;

import com.callalin.core.requestpostman.request.NXToyRequest;

/**
 * Supplies PollingHandler with a fresh request for every poll.
 */
public interface PollingRequestFetcher {
    NXToyRequest fetch();
}
