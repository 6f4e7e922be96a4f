/*
 * Response holder for the subscription list, whose subscriptions field starts null. Each
 * StampSubscription prints its two fields in a compact brace form.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * The user's subscriptions known to the server.
 */
public class NXToyGetSubscriptionsResult extends NXToyResult {
    /**
     * One subscription; subscription_key ends with "<packageName>:<original id>".
     */
    public static class StampSubscription {
        public String subscription_key;
        public String user_id;

        @Override
        public String toString() {
            // For example, a key k and user u print as {subscription_key:k, user_id:u}.
            return "{" + "subscription_key:" + subscription_key + ", " + "user_id:" + user_id + "}";
        }
    }

    public List<StampSubscription> subscriptions;

    public NXToyGetSubscriptionsResult() {
        super(0, "", "");
    }
}
