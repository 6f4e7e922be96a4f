/*
 * Builds the POST that asks for a stamp's current delivery status. The stamp id is the only body
 * field, and the store ticket is sent as a header. The response is parsed into
 * NXPToyStampStatusResult, whose tx_status the delivery tracker reads on each poll.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

import java.util.HashMap;
import java.util.Map;

public class NXPToyStampStatusRequest extends NXToyStoreRequest {
    public NXPToyStampStatusRequest(String stampId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/stamp/status");

        Map<String, Object> map = new HashMap<>();
        map.put("stamp_id", stampId);
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXPToyStampStatusResult.class);
    }
}
