/*
 * Builds a POST to the consume endpoint with the stamp id and a caller-chosen consume type in the
 * body and the store ticket as a header. The response is parsed into NXToyConsumeResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyConsumeRequest extends NXToyStoreRequest {
    public NXToyConsumeRequest(String stampId, String consumeType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/consume");

        Map<String, Object> map = new HashMap<>();
        map.put("stamp_id", stampId);
        map.put("consume_type", consumeType);
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyConsumeResult.class);
    }
}
