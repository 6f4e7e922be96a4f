/*
 * Builds a POST to the finish endpoint carrying the stamp token and a fixed finish type of normal,
 * with the store ticket header. The response is parsed into NXPFinishResult. All setup happens in
 * the constructor, as in the other request classes here.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPFinishResult;

import java.util.HashMap;
import java.util.Map;

public class NXPFinishRequest extends NXToyStoreRequest {
    public NXPFinishRequest(String stampToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/v1/finish");

        Map<String, Object> map = new HashMap<>();
        map.put("stamp_token", stampToken);
        map.put("finish_type", "normal");
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXPFinishResult.class);
    }
}
