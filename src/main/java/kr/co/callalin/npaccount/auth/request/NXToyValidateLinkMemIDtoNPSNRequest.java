/*
 * Builds the POST that checks whether a provider member may be linked to the signed-in user, using
 * the session credential and NPSN crypto.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Checks whether a provider member may be linked to the signed-in user.
 */
public class NXToyValidateLinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyValidateLinkMemIDtoNPSNRequest(int memType, String memID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx");

        // The member type is boxed to Integer and memID is passed as given. The answer is a plain
        // NXToyResult, so the caller reads only its error code and texts.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memID", memID);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
