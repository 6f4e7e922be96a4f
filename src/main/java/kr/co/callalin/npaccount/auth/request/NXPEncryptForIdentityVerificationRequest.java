/*
 * Builds a gateway POST to /sdk/encryptForIdentityVerification.nx with no body and no extra
 * headers, and parses the reply as NXPEncryptForIdentityVerificationResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;

import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse;

public class NXPEncryptForIdentityVerificationRequest extends NXToyGWBoltRequest {
	public NXPEncryptForIdentityVerificationRequest() {
        super.addPathToHttpURL("/sdk/encryptForIdentityVerification.nx");
		super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPEncryptForIdentityVerificationResponse.class);
	}
}
