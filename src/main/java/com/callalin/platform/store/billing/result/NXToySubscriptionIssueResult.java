/*
 * Filled from the answer to NXToySubscriptionIssueRequest, which names this class as its result;
 * all three fields start null.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The issued subscription, the encrypted user id and the developer payload for the vendor purchase.
 */
public class NXToySubscriptionIssueResult extends NXToyResult {
    public String subscription_id;
    public String enc_user_id;
    public String payload;

    public NXToySubscriptionIssueResult() {
        super(0, "", "");
    }
}
