/*
 * Builds the POST that issues a stamp for a product purchase. It combines the caller's user, item
 * and client ids and issue type with the store's market type and package name. It also sends three
 * base64-encoded JSON payloads, plus optional inflow path and quantity fields. The response is
 * parsed into NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToyIssueRequest extends NXToyStoreRequest {

    public NXToyIssueRequest(final String userId, final String itemCode, final String clientId, final JSONObject gameMetaObj,
                             final JSONObject serviceString, final JSONObject stampPayload, final String issueType, final String inflowPath, final int quantity) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // Each JSON object is serialized with toString and then base64-encoded, so a null object
        // throws NullPointerException here.
        String gameMeta = Utility.base64EncodeStr(gameMetaObj.toString());
        String servicePayload = Utility.base64EncodeStr(serviceString.toString());
        String stampPayloadEnc = Utility.base64EncodeStr(stampPayload.toString());

        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_type", "toy");
        map.put("market_type", NexonStore.getMarketType());
        map.put("product_id", itemCode);
        map.put("client_id", clientId);
        map.put("issue_type", issueType);
        map.put("game_meta", gameMeta);
        map.put("service_payload", servicePayload);
        map.put("stamp_payload", stampPayloadEnc);
        map.put("package_name", NexonStore.getPackageName());

        // inflow_path is sent only when non-empty, and quantity only when above 1, as a string. A
        // quantity of 1 or 0 therefore sends no field, while 3 sends "3".
        if(Utility.isNotEmpty(inflowPath)) {
            map.put("inflow_path", inflowPath);
        }
        if(quantity > 1) {
            map.put("quantity", String.valueOf(quantity));
        }
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToyIssueResult.class);
    }
}
