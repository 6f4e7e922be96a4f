/*
 * Deprecated request type for the push server. It sends JSON with a time zone header and a service
 * id header, both read once at construction. The body is the JSON form of a parameter map.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

@Deprecated
public class NXToyPushRequest extends NXToyRequest {
    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME="timeZone";
    private static final String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXToyPushRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push));
        Map<String, String> headers = new ArrayMap<>();
        headers.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        // The offset is read when the request is built, so a time zone change afterwards is not
        // reflected in an existing request.
        headers.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        headers.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME,  NXPApplicationConfigManager.getInstance().getServiceId());
        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        // The map is serialized to JSON and stored as bytes in the platform default charset.
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
