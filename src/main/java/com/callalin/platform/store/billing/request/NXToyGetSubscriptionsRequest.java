/*
 * Builds a GET that lists a user's subscriptions. The user id goes in the query string and the
 * store ticket in a header. The response is parsed into NXToyGetSubscriptionsResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;

import java.util.Map;

public class NXToyGetSubscriptionsRequest extends NXToyStoreRequest {
    public NXToyGetSubscriptionsRequest(String userId) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/v1/subscriptions?user_id=" + userId);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyGetSubscriptionsResult.class);
    }
}
