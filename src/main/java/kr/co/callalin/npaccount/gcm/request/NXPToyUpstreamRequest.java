/*
 * Builds the POST request sent when a notification button is pressed. It targets the button's
 * action URL and sends a JSON header. Its body holds the message's npsn, token, meta, timestamp
 * and the button's index and name, and any response is read as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.gcm.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPToyUpstreamRequest extends NXToyRequest {
    private final static String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private final static String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXPToyUpstreamRequest(NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage message) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        // Both buttonInfo and its actionInfo must be non-null, because the target URL is read from
        // them directly.
        super.setHttpURLWithoutPath(buttonInfo.actionInfo.url);

        Map<String, String> headers = new ArrayMap<>();
        headers.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(headers);

        // Each key becomes a JSON field name exactly as written, so renaming a key changes the
        // payload.
        Map<String, Object> body = new HashMap<>();

        body.put("npsn", message.npsn);
        body.put("token", message.token);
        body.put("meta", message.metaString);
        body.put("timestamp", message.timestamp);
        body.put("index", buttonInfo.index);
        body.put("name", buttonInfo.name);

        // getBytes() with no charset argument encodes the JSON with the platform's default
        // charset.
        super.setMessageBody(NXJsonUtil.toJsonString(body).getBytes());

        super.setResultClass(NXToyResult.class);
    }
}
