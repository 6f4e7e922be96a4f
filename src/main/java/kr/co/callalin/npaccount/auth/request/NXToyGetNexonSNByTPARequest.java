/*
 * Builds the POST that looks up the member SN for a third-party sign-in, sending its session and
 * token.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * Looks up the member SN of a third-party sign-in session.
 */
public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByTPARequest(String session, String token) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("session", session);
        // Both values go in unchecked, so a null session or token is placed in the body as a null
        // value; COMMON crypto is used, as in the other member SN lookups.
        messageBody.put("token", token);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyNexonSNResult.class);
    }
}
