/*
 * Builds a POST request that writes the push policy to the same path the GET variant reads. The
 * body holds the service id, session token, device UUID and a fixed platform value, plus the
 * caller's optional push and kind maps. The response is read as a plain NXToyResult.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class NXToyPostPolicyRequest extends NXToyPushRequest {

	/**
	 * The push and kind arguments are raw maps placed into the body as they are; a null argument
	 * leaves its key out of the body entirely instead of sending a null value.
	 */
	public NXToyPostPolicyRequest(Map push, Map kind) {
		super.setMethod(NXToyRequestMethod.POST);
		super.addPathToHttpURL("/sdk/push/policy");

		// Unlike the GET variant, every field goes in the message body, and the path carries no
		// query string.
		Map<String, Object> message = new HashMap<>();
        message.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        message.put("npToken", NXToySessionManager.getInstance().getSession().getNptoken());
		message.put("udid", NXToyCommonPreferenceController.getInstance().getUUID());
		message.put("platform", "1");
		if (push != null) {
			message.put("push", push);
		}
		if (kind != null) {
			message.put("kind", kind);
		}

		super.setMessageBody(message);
		// The generic result class is used here, while the GET variant uses the policy-specific
		// NXToyGetPolicyResult.
		super.setResultClass(NXToyResult.class);
	}
}
