/*
 * Builds a POST to the exposure-login-history endpoint that sends an empty body with NPSN for both
 * crypto type arguments and parses the reply into NXPGetExposureLoginHistoryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

/**
 * Gets whether the login history is shown to the user.
 */
public class NXPGetExposureLoginHistoryRequest extends NXToyBoltRequest {
    public NXPGetExposureLoginHistoryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getExposureLoginHistory.nx");

        // The body has no fields, so every instance sends the same request for whoever the
        // session's credential identifies.
        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetExposureLoginHistoryResult.class);
    }
}
