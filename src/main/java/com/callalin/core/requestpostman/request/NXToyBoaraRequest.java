/*
 * Builds JSON requests for the Boara server, with an API key and a token-based authorization
 * header taken from config and the current session.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyBoaraRequest extends NXToyRequest {
    public NXToyBoaraRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BoaraServer));

        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");
        headers.put("x-inface-api-key", NXPApplicationConfigManager.getInstance().getBoaraApiKey());
        // The value is "Toy " followed by the session token as it is at construction. This class
        // never rewrites the header, so a later token change does not reach an existing request.
        headers.put("authorization", "Toy " + NXToySessionManager.getInstance().getSession().getNptoken());

        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        // The body is the JSON form of the map, as bytes in the platform default charset.
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
