/*
 * Builds the POST that checks whether the signed-in user is already linked to a provider member.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Checks whether the signed-in user is linked to the provider member.
 */
public class NXToyValidateNPSNtoLinkMemIDRequest extends NXToyBoltRequest {
    public NXToyValidateNPSNtoLinkMemIDRequest(int memType, String memID) {
        // It uses the session credential and NPSN crypto, and the same body keys as the link
        // validation request, but a different path.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateNPSNtoLinkMemID.nx");

        // The member type is boxed to Integer and memID is sent as given. The answer is a plain
        // NXToyResult with no result set.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memID", memID);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
