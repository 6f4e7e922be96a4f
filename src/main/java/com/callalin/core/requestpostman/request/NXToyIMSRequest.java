/*
 * Builds JSON requests for the IMS server. Both Accept and Content-Type are set to JSON, and the
 * body is the JSON form of a parameter map.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyIMSRequest extends NXToyRequest {
    public NXToyIMSRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.IMS));
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        // The map is serialized to JSON and stored as bytes in the platform default charset.
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
