/*
 * Filled from the answer to NXToySubscriptionLinkRequest, which names this class as its result;
 * both fields start null.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The user and subscription the vendor subscription purchase was linked to.
 */
public class NXToySubscriptionLinkResult extends NXToyResult {
    public String user_id;
    public String subscription_id;

    public NXToySubscriptionLinkResult() {
        super(0, "", "");
    }
}
