/*
 * Builds the GET request for the enter endpoint, identified by client id, with the store ticket
 * header; the response is parsed into NXToyEnterResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.Map;

public class NXToyEnterRequest extends NXToyStoreRequest {
    public NXToyEnterRequest(String clientId) {
        super.setMethod(NXToyRequestMethod.GET);
        // A GET carries no body, so the market type, client id and package name are appended to
        // the query string instead.
        super.addPathToHttpURL("/sdk/v1/enter?market_type=" + NexonStore.getMarketType()
                + "&client_id=" + clientId + "&package_name=" + NexonStore.getPackageName());

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyEnterResult.class);
    }
}
