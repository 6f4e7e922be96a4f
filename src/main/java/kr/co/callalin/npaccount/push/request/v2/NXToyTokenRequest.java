/*
 * Builds a POST to /sdk/push/token that registers a push token, and parses the reply as
 * NXToyRegisterPushResult.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.result.NXToyRegisterPushResult;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device's push token for the signed-in user.
 */
public class NXToyTokenRequest extends NXToyPushRequest {

    public NXToyTokenRequest(String serviceId, String pushToken, String npToken, String country, String locale) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/token");

        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        Map<String, Object> message = new HashMap<>();
        // Every caller value goes in as given, null included; no field is filtered.
        message.put("svcID", serviceId);
        message.put("npToken", npToken);
        // ldid gets getUUID2 and udid gets getUUID, the reverse of the ack and click requests,
        // where udid carries getUUID2.
        message.put("ldid", preference.getUUID2());
        message.put("udid", preference.getUUID());
        message.put("pushToken", pushToken);
        message.put("country", country);
        message.put("loc", locale);
        // Platform is sent as the string "1", as in the policy request.
        message.put("platform", "1");
        message.put("appId", preference.getAppId());
        super.setMessageBody(message);

        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
