/*
 * Builds a POST to the cancel endpoint whose body holds the stamp id, a cancel type and a
 * free-text description, passed through unchanged. The response is parsed into NXToyCancelResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCancelResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCancelRequest extends NXToyStoreRequest {

    public NXToyCancelRequest (String stampId, String cancelType, String description) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/cancel");

        Map<String, Object> map = new HashMap<>();
        map.put("stamp_id", stampId);
        map.put("cancel_type", cancelType);
        map.put("description", description);
        super.setMessageBody(map);

        // The ticket is read when the request is constructed, so a request built earlier keeps the
        // value it saw at that time.
        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyCancelResult.class);
    }
}
