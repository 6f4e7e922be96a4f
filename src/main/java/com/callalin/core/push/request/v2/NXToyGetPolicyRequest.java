/*
 * Builds a GET request for the push policy endpoint. The constructor sets the method, appends a
 * query path carrying the service id and the current session's token, and sends the caller's
 * locale as a message header. It then registers NXToyGetPolicyResult as the result class for the
 * response.
 */
package com.callalin.core.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.push.result.v2.NXToyGetPolicyResult;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class NXToyGetPolicyRequest extends NXToyPushRequest {

	public NXToyGetPolicyRequest(String locale) {
		super.setMethod(NXToyRequestMethod.GET);

		// The session is read once, at construction, so the query carries the token of whatever
		// session is current when the request object is built, not when it is sent.
		NXToySession session = NXToySessionManager.getInstance().getSession();
		String path = "/sdk/push/policy?svcID=" + NXPApplicationConfigManager.getInstance().getServiceId() +
				"&npToken=" + session.getNptoken();
		super.addPathToHttpURL(path);

		Map<String, String> messageHeader = new HashMap<>();
		// The locale travels as a header rather than in the query string; the map is handed over
		// whole through putMessageHeader.
		messageHeader.put("locale", locale);
		super.putMessageHeader(messageHeader);

		super.setResultClass(NXToyGetPolicyResult.class);
	}
}
