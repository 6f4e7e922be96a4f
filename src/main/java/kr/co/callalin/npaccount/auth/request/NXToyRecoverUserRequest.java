/*
 * Builds the POST that cancels a pending withdrawal, using NPSN crypto and a body with no
 * parameters.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.HashMap;

/**
 * Cancels a pending withdrawal of the member the credential names.
 */
public class NXToyRecoverUserRequest extends NXToyBoltRequest {
    public NXToyRecoverUserRequest(NXPAuthRequestCredential authRequestCredential) {
        // Unlike the other requests here, the credential comes from the caller rather than the
        // session manager. The call therefore acts for whichever member that credential names.
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUser.nx");

        // The body map is left empty, so the credential alone identifies the member.
        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
