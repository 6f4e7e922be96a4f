/*
 * Builds a GET for one product's details, with the path formed from the market type and item code,
 * as in /sdk/v1/<market>/product/<item>. The store ticket goes in a header, and the response is
 * parsed into NXToyProductInfoResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyProductInfoResult;

import java.util.Map;

public class NXToyProductInfoRequest extends NXToyStoreRequest {
    public NXToyProductInfoRequest(String itemCode) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/v1/" + NexonStore.getMarketType() + "/product/" + itemCode);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyProductInfoResult.class);
    }
}
