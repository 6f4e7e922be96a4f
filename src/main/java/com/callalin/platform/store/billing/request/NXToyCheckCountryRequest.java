/*
 * Builds a POST to the country-check endpoint with the client id, user id and item code in the
 * body and the store ticket as a header. The response is parsed into NXToyCheckCountryResult. Each
 * value is placed in the body exactly as the caller passes it.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCheckCountryRequest extends NXToyStoreRequest {
    public NXToyCheckCountryRequest(String clientId, String userId, String itemCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/check/country");

        Map<String, Object> map = new HashMap<>();
        map.put("client_id", clientId);
        map.put("user_id", userId);
        map.put("item_code", itemCode);
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyCheckCountryResult.class);
    }
}
