/*
 * Builds the POST that switches exposure of the login history on or off for the signed-in user,
 * using the session credential and NPSN for both crypto arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Sets whether the login history is shown: 1 on, 0 off.
 */
public class NXPUpdateExposureLoginHistoryRequest extends NXToyBoltRequest {
    public NXPUpdateExposureLoginHistoryRequest(int isExposure) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/updateExposureLoginHistory.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // isExposure is sent unchanged with no check, so any int other than 1 or 0 reaches the
        // server as is; for example, passing 2 puts 2 in the body.
        messageBody.put("isExposure", isExposure);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
