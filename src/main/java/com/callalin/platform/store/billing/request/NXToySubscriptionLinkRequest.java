/*
 * Builds the POST that links an issued subscription to the vendor's purchase record. Both strings
 * go into the body exactly as given, with no encoding. The answer is parsed into
 * NXToySubscriptionLinkResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;

import java.util.HashMap;
import java.util.Map;

/**
 * POST /sdk/v1/subscription/link, which pairs an issued subscription with the store's purchase
 * data.
 */
public class NXToySubscriptionLinkRequest extends NXToyStoreRequest {
    public NXToySubscriptionLinkRequest(String subscriptionId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/link");

        Map<String, Object> map = new HashMap<>();
        map.put("subscription_id", subscriptionId);
        map.put("purchase_data", purchaseData);
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        // The ticket is read once, here, so a request built before a ticket change still sends the
        // old one.
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToySubscriptionLinkResult.class);
    }
}
