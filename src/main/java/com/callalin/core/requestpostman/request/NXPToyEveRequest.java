/*
 * Builds JSON requests for a server whose base URL comes from common preferences. A fixed default
 * URL is used when that setting is blank.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

public class NXPToyEveRequest extends NXToyRequest {
    public NXPToyEveRequest() {
        String serverUrl = NXToyCommonPreferenceController.getInstance().getEveGApi();
        if(NXStringUtil.isNullOrBlank(serverUrl)) {
            serverUrl = "https://g-eve-apis.example";
        }
        // This replaces the whole URL, so any path must be appended after this call.
        super.setHttpURLWithoutPath(serverUrl);
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Content-Type", "application/json");
        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        // Serializes the map to JSON and stores the bytes, encoded in the platform default
        // charset, as the body.
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
