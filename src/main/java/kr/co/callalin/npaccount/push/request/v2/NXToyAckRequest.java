/*
 * Builds a POST to /sdk/push/ack from a received message. The service id and device UUID are
 * always sent, the message's string fields only when non-empty, and utc and abGroup follow their
 * own rules.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Acknowledges the receipt of a push message to the push server.
 */
public class NXToyAckRequest extends NXToyPushRequest {

    /**
     * pushMessage must not be null, because every field is read from it without a check.
     */
    public NXToyAckRequest(NXPNotificationMessage pushMessage) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/ack");

        Map<String, Object> message = new HashMap<>();
        message.put("svcId", NXPApplicationConfigManager.getInstance().getServiceId());
        message.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        putIfNotEmpty(message, "pushId", pushMessage.pushId);
        putIfNotEmpty(message, "messageId", pushMessage.messageId);
        putIfNotEmpty(message, "npsn", pushMessage.npsn);
        putIfNotEmpty(message, "token", pushMessage.token);
        putIfNotEmpty(message, "timestamp", pushMessage.timestamp);
        putIfNotEmpty(message, "countryCode", pushMessage.countryCode);
        // utc goes as a number when it is all digits; an empty abGroup is sent as "0".
        if (NXStringUtil.isNotEmpty(pushMessage.utc) && NXStringUtil.isDecimal(pushMessage.utc)) {
            // For example, utc "540" is sent as the number 540, while text such as "UTC+9" stays a
            // string.
            message.put("utc", Integer.parseInt(pushMessage.utc));
        } else {
            putIfNotEmpty(message, "utc", pushMessage.utc);
        }
        // A null or empty abGroup becomes "0", so this key is always present, unlike the optional
        // fields.
        message.put("abGroup", NXStringUtil.isNullOrEmpty(pushMessage.abGroup) ? "0" : pushMessage.abGroup);
        super.setMessageBody(message);

        super.setResultClass(NXToyResult.class);
    }

    /**
     * Skips null and empty values, so absent fields are left out of the body rather than sent as
     * null.
     */
    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (NXStringUtil.isNotEmpty(value)) {
            map.put(key, value);
        }
    }
}
