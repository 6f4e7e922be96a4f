/*
 * Sets the store server base URL and the common JSON and client headers when a request is created;
 * its map overload of setMessageBody turns a body map into JSON bytes.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * Base of the store (stamp) server requests: JSON in and out, with the device time zone and the
 * app version code as headers. Subclasses add their path, the X-Toy-Ticket header and the body.
 */
public class NXToyStoreRequest extends NXToyRequest {
    public NXToyStoreRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store));
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The offset is read once, when the request is built, not when it is sent.
        headers.put("timezone", NXDateUtil.getCurrentTimeZoneOffset());
        // The version code from preferences is sent as a decimal string, e.g. 123 becomes "123".
        headers.put("appVersionNumber", String.valueOf(NXToyCommonPreferenceController.getInstance().getAppVersionCode()));
        super.putMessageHeader(headers);
    }

    /**
     * Overload for maps: it serializes the map to JSON and passes on the bytes; getBytes() uses
     * the platform default charset, which is UTF-8 on Android.
     */
    protected void setMessageBody(Map<String, Object> paramsBody) {
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }
}
