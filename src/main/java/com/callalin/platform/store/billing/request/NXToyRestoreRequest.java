/*
 * Builds a POST to the restore endpoint for a user. The body holds the user id, the store's market
 * type and a fixed user type of toy, and the store ticket goes in a header. The response is parsed
 * into NXToyRestoreResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {
    public NXToyRestoreRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore");

        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("market_type", NexonStore.getMarketType());
        map.put("user_type", "toy");
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
