/*
 * Result type for push registration; every constructor chains to the three-argument one, which
 * stamps the RegisterPush request tag.
 */
package com.callalin.core.push.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyRegisterPushResult extends NXToyResult {

	public NXToyRegisterPushResult(int code, String message, String localizedMessage) {
		// The tag value identifies this result as belonging to the RegisterPush request.
		super(code, message, localizedMessage, NXToyRequestTag.RegisterPush.getValue());
	}

	public NXToyRegisterPushResult(int code, String message) {
		this(code, message, "");
	}

	public NXToyRegisterPushResult() {
		// The no-argument form yields code 0 with empty messages.
		this(0, "", "");
	}
}
