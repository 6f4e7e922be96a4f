/*
 * Builds JSON requests for the IAS server with an Accept header. The body is the JSON form of a
 * parameter map.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyIASRequest extends NXToyRequest {
    public NXToyIASRequest() {
        // This sets the whole base URL, so paths have to be appended later.
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.IAS));
        
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");

        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        // The map is serialized to JSON and stored as bytes in the platform default charset.
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
