/*
 * Builds a POST to /sdk/push/click with the service id, push id, device UUID and message id.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a tap on a push notification.
 */
public class NXToyClickRequest extends NXToyPushRequest {

    public NXToyClickRequest(String pushId, String messageId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        Map<String, Object> message = new HashMap<>();
        // The keys here are svcID and pushID, unlike svcId and pushId in the ack body; the
        // spelling shown is what goes into the body.
        message.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        // pushId and messageId are put even when null, unlike the ack request, which filters out
        // empty values.
        message.put("pushID", pushId);
        message.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        message.put("messageId", messageId);
        super.setMessageBody(message);

        super.setResultClass(NXToyResult.class);
    }
}
