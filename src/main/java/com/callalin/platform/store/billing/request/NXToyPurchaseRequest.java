/*
 * Builds a POST to the purchase endpoint that pairs a stamp id with the purchase data string. It
 * sends the store ticket as a header and names NXToyPurchaseResult as the class the response is
 * parsed into.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyPurchaseRequest extends NXToyStoreRequest {
    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        Map<String, Object> map = new HashMap<>();
        map.put("stamp_id", stampId);
        map.put("purchase_data", purchaseData);
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
