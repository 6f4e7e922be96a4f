/*
 * Builds the POST that asks the store server to issue a subscription. The constructor fixes the
 * method and path, then fills the message body with the caller's ids and the store context. It
 * Base64-encodes the three JSON objects and adds the ticket header. It also names
 * NXToySubscriptionIssueResult as the result class, so the answer is parsed into that type.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST /sdk/v1/subscription/issue. Like the issue request, the payloads go out as Base64 of their
 * JSON text; the stamp parameters are sent as subscription_payload.
 */
public class NXToySubscriptionIssueRequest extends NXToyStoreRequest {

    public NXToySubscriptionIssueRequest(final String userId, final String productId, final String clientId, final JSONObject gameMetaObj,
                                         final JSONObject servicePayloadObj, final JSONObject subscriptionPayloadObj, final String issueType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/issue");

        // The three JSON arguments must be non-null, because toString is called on each; a null
        // one throws NullPointerException while the request is being built.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("user_type", NexonStore.USER_TYPE);
        map.put("market_type", NexonStore.getMarketType());
        map.put("product_id", productId);
        map.put("client_id", clientId);
        map.put("issue_type", issueType);
        map.put("game_meta", Utility.base64EncodeStr(gameMetaObj.toString()));
        map.put("service_payload", Utility.base64EncodeStr(servicePayloadObj.toString()));
        map.put("subscription_payload", Utility.base64EncodeStr(subscriptionPayloadObj.toString()));
        map.put("package_name", NexonStore.getPackageName());
        super.setMessageBody(map);

        Map<String, String> headerMap = new ArrayMap<>();
        // The ticket is read when the request is constructed, not when it is sent, so a request
        // built earlier carries the ticket of that moment.
        headerMap.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headerMap);

        super.setResultClass(NXToySubscriptionIssueResult.class);
    }
}
